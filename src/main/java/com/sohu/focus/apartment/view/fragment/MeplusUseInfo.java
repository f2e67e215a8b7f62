/*
 * Drives a "me" page fragment that switches between a login prompt and the signed-in user's
 * header, shows unread badges and opens the page's entry rows. The layout is inflated in
 * onCreateView, then onActivityCreated calls initView to look up the views and route their clicks
 * to this fragment's onClick. Each onResume reads AccountManger's login state to toggle the views.
 * When the user is logged in, it requests user info for the current city, and a successful reply
 * is handed to setUserInfoUI to set the badges. initView must run before onResume, because
 * onResume uses the view fields it fills.
 */
package com.sohu.focus.apartment.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.UserInfoUnit;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.LoginActivity;
import com.sohu.focus.apartment.view.activity.MePlusCollectActivity;
import com.sohu.focus.apartment.view.activity.MePlusConsultActivity;
import com.sohu.focus.apartment.view.activity.MePlusHouseShowActivity;
import com.sohu.focus.apartment.view.activity.MePlusPushBoxActivity;
import com.sohu.focus.apartment.view.activity.MePlusUsedActivity;
import com.sohu.focus.apartment.view.activity.MortgageCalculatorActivity;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.widget.RoundImageView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements OnClickListener so that one onClick handles every registered row, dispatching on the
 * view id.
 */
public class MeplusUseInfo extends BaseFragment implements View.OnClickListener{
	// context
	private Context mContext;
	// view
	private View mContentView;
	// data
	private UserInfoUnit.UserInfo mUserInfo;

	/**
	 * Shows the user name when logged in and a login prompt text otherwise; onResume sets it on
	 * every pass.
	 */
	private TextView mNickName;
	/**
	 * Unread message badge: hidden when the count is zero or less, and capped at "99+".
	 */
	private TextView mMessaeCount;
	/**
	 * Marker shown only while the quiz message count is above zero.
	 */
	private ImageView mConsultNew;
	private RoundImageView mHeadView;
	private RelativeLayout mCollectLayout;
	private RelativeLayout mLookLayout;
	private RelativeLayout mConsultLayout;
	private RelativeLayout mUsedLayout;
	private RelativeLayout mMessageLayout;
	private RelativeLayout mCalculatorLayout;
	/**
	 * onResume keeps this button and mHeadLayout in opposite visibility: exactly one is shown.
	 */
	private TextView mLoginBtn;
	private RelativeLayout mHeadLayout;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container; the view is kept for the lookups in initView.
		mContentView = inflater.inflate(R.layout.layout_meplus_userinfo, null);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs here rather than in onCreateView because initView needs getActivity() for mContext,
		// and the activity is attached by now.
		initView();

	}
	@Override
	public void onResume() {
		super.onResume();
		// Rechecked on every resume, so returning from LoginActivity refreshes the page without
		// recreating the fragment.
		if(AccountManger.getInstance().isLoginState()){
			mLoginBtn.setVisibility(View.GONE);
			mHeadLayout.setVisibility(View.VISIBLE);
			mNickName.setText(AccountManger.getInstance().getUserName());
			// Fires a new network request on each resume while logged in; the badges keep their
			// previous values until it answers.
			setData();
		}else{
			mLoginBtn.setVisibility(View.VISIBLE);
			mHeadLayout.setVisibility(View.GONE);
			// Badges are hidden on logout, otherwise values left from an earlier logged-in state
			// would stay visible.
			mMessaeCount.setVisibility(View.GONE);
			mConsultNew.setVisibility(View.GONE);
			mNickName.setText("登录购房助手帐号参与购房优惠");
			
		}
	}

	/**
	 * @Title: initView 
	 * @Description: 控件初始化 
	 * @return void 
	 */
	private void initView() {
		mContext=getActivity();
		
		mNickName = (TextView) mContentView.findViewById(R.id.meplus_name);
		mMessaeCount = (TextView) mContentView.findViewById(R.id.meplus_message_count);
		mConsultNew = (ImageView) mContentView.findViewById(R.id.meplus_consult_new);
		
		mHeadView= (RoundImageView) mContentView.findViewById(R.id.meplus_head_view);
		mHeadView.setOnClickListener(this);

		mCollectLayout = (RelativeLayout) mContentView.findViewById(R.id.meplus_collect_layout);
		mCollectLayout.setOnClickListener(this);
		
		mLookLayout = (RelativeLayout) mContentView.findViewById(R.id.meplus_look_layout);
		mLookLayout.setOnClickListener(this);
		
		mConsultLayout = (RelativeLayout) mContentView.findViewById(R.id.meplus_consult_layout);
		mConsultLayout.setOnClickListener(this);
		
		mUsedLayout = (RelativeLayout) mContentView.findViewById(R.id.meplus_used_layout);
		mUsedLayout.setOnClickListener(this);
		
		mMessageLayout = (RelativeLayout) mContentView.findViewById(R.id.meplus_message_layout);
		mMessageLayout.setOnClickListener(this);
		
		mCalculatorLayout = (RelativeLayout) mContentView.findViewById(R.id.meplus_calculator_layout);
		mCalculatorLayout.setOnClickListener(this);
		
		mLoginBtn= (TextView) mContentView.findViewById(R.id.login_btn);
		mLoginBtn.setOnClickListener(this);
		
		mHeadLayout= (RelativeLayout) mContentView.findViewById(R.id.head_layout);
		
		
		
		// The cast below assumes this drawable resource is an AnimationDrawable; any other
		// drawable type would throw ClassCastException here.
		mHeadView.setBackgroundResource(R.drawable.meplus_default_head);//设置加载动画
		AnimationDrawable animationDrawable = (AnimationDrawable) mHeadView.getBackground();
		animationDrawable.start();

	}

	/**
	 * @Title: setData 
	 * @Description: 填充数据 
	 * @return void 
	 */
	private void setData() {
		// The user info request is scoped to the city the application currently holds.
		String cityId= ApartmentApplication.getInstance().getCurrentCityId();
		requestUserInfo(cityId);
	}


	/**
	 * @Title: setUserInfoUI 
	 * @Description: 设置用户信息 
	 * @param info 
	 * @return void 
	 */
	public void setUserInfoUI(UserInfoUnit.UserInfo info) {

		// Example: a count of 150 sets "150" and then overwrites it with "99+"; a count of 5 shows
		// "5"; a count of 0 or below hides the badge.
		if(info.getMessageCount()>0){
			mMessaeCount.setVisibility(View.VISIBLE);
			mMessaeCount.setText(info.getMessageCount()+"");
			if(info.getMessageCount()>99){
				mMessaeCount.setText("99+");
			}
		}else{
			mMessaeCount.setVisibility(View.GONE);
		}
		if(info.getQuizMessageCount()>0){
			mConsultNew.setVisibility(View.VISIBLE);
		}else{
			mConsultNew.setVisibility(View.GONE);
		}

	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The look, consult and message rows need a login and send a logged-out user to
		// LoginActivity instead. The collect, used and calculator rows open directly. Analytics
		// events are logged only when the target screen opens, and each startActivity is followed
		// by the base class's transition override.
		switch (v.getId()) {
		case R.id.login_btn:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			overridePendingTransitions();
			break;
		case R.id.meplus_collect_layout://关注的楼盘
			MobclickAgent.onEvent(getActivity(), "我关注的楼盘");
			startActivity(new Intent(getActivity(), MePlusCollectActivity.class));
			overridePendingTransitions();
			break;
		case R.id.meplus_used_layout://我的收藏
			MobclickAgent.onEvent(getActivity(), "我的收藏");
			startActivity(new Intent(getActivity(), MePlusUsedActivity.class));
			overridePendingTransitions();
			break;
		case R.id.meplus_look_layout://我的看房团
			if(AccountManger.getInstance().isLoginState()){
				MobclickAgent.onEvent(getActivity(), "我的看房团");
				Intent intent=new Intent(getActivity(), MePlusHouseShowActivity.class);
				startActivity(intent);
				overridePendingTransitions();
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
				overridePendingTransitions();
			}
			break;
		case R.id.meplus_consult_layout://我的咨询
			if(AccountManger.getInstance().isLoginState()){
				MobclickAgent.onEvent(getActivity(), "我的咨询");
				startActivity(new Intent(getActivity(), MePlusConsultActivity.class));
				overridePendingTransitions();
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
				overridePendingTransitions();
			}
			break;
		case R.id.meplus_calculator_layout://房贷计算器
			MobclickAgent.onEvent(getActivity(), "房贷计算器");
			startActivity(new Intent(getActivity(), MortgageCalculatorActivity.class));
			overridePendingTransitions();
			break;
		case R.id.meplus_message_layout://我的消息
			if(AccountManger.getInstance().isLoginState()){
				MobclickAgent.onEvent(getActivity(), "我的消息");
				startActivity(new Intent(getActivity(), MePlusPushBoxActivity.class));;
				overridePendingTransitions();
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
				overridePendingTransitions();
			}
			
			break;
		default:
			break;
		}
	}


	/**
	 * 网络请求
	 */
	private void requestUserInfo(String cityId) {
		// Caching is off, so loadFromCache stays empty and only loadFinish or loadError run. The
		// tag is the class's simple name, and exec() at the end of the chain sends the request.
		new Request<UserInfoUnit>(mContext)
		.url(UrlUtils.userInfoUrl(cityId))
		.cache(false)
		.clazz(UserInfoUnit.class)
		.tag(UserInfoUnit.class.getSimpleName())
		.listener(new ResponseListener<UserInfoUnit>() {

			@Override
			public void loadFromCache(UserInfoUnit cacheResponse, long dataTime) {

			}

			@Override
			public void loadFinish(UserInfoUnit response, long dataTime) {
				// An error code of 0 is treated as success; any other code shows the same server
				// error toast as a network failure.
				if(response.getErrorCode() == 0){
					mUserInfo=response.getData();
					setUserInfoUI(mUserInfo);
				}else{
					// The reply can arrive after the fragment is detached, and getResources()
					// would then throw, so the toast is skipped when there is no activity.
					if(getActivity() != null){
						showToast(getResources().getString(R.string.server_err));
					}
				}

			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				if(getActivity() != null){
					showToast(getResources().getString(R.string.server_err));
				}

			}
		}).exec();
	}

}
