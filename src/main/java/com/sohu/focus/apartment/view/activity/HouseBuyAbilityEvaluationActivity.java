/*
 * Runs the home-buying ability evaluation as one swappable fragment and shares its result.
 * createFragment picks the starting screen: the first questionnaire step when launched with
 * fromIntelRecommend, or when no "ability_url_params" user string is stored. Otherwise it opens
 * the result fragment with that stored string as its argument. Fragments report which screen is
 * showing through setCurrentFragmentType. That value decides whether the share icon appears and
 * how the back or left button exits. Tapping share copies the URL and title from resultFragment
 * into fields that the share-data builders then read.
 */
package com.sohu.focus.apartment.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.view.base.BaseShareActivity;
import com.sohu.focus.apartment.view.base.SingleFragmentShareActivity;
import com.sohu.focus.apartment.view.fragment.HouseBuyAbilityStrepFinishFragment;
import com.sohu.focus.apartment.view.fragment.HouseBuyAbilityStrepOneFragment;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 购房能力评估
 */
@BizAlias("gfnlpgyx")
public class HouseBuyAbilityEvaluationActivity extends SingleFragmentShareActivity implements View.OnClickListener,ShareDialog.OnShareTypeListener {
	private String shareUrl;
	private String shareTitle;
	/**
	 * Fixed picture URL used as the image in every share target's data.
	 */
	private String shareUrl2 = "http://images.example/app/ca/cad5f7ac3502a22f2fac3cf1781a2847.png";
	private HouseBuyAbilityStrepFinishFragment resultFragment;
	private int fragmentType;
	private boolean fromIntelRecommend = false;
	public static final int MARK_RECOMMEND = 1001;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so createFragment sees the right value if it is called
		// during that call.
		fromIntelRecommend = getIntent().getBooleanExtra("fromIntelRecommend",false);
		super.onCreate(savedInstanceState);

		// Routes the share dialog's target choices to the onShareTypeTo* callbacks below, which
		// only log analytics events.
		mShareDialog.setOnShareTypeListener(this);
		super.initTitle();

		MobclickAgent.onEvent(this, "购房能力评估");
	}


	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelpler.setLeftViewVisable(View.VISIBLE);
		mTitleHelpler.setRightViewHide();
		mTitleHelpler.setLeftView(this);
		mTitleHelpler.setCenterView("购房能力评估");
	}


	/**
	 * 设置标题栏
	 * @param fragmentType fragment类型，3：结果界面（显示分享按钮）
	 */
	public void setCurrentFragmentType(int fragmentType) {
		this.fragmentType = fragmentType;
		// Only type 3, the result screen, gets the share image as its right view; every other type
		// hides the right view.
		if (fragmentType == 3) {
			Drawable dr = getResources().getDrawable(R.drawable.result_share);
			mTitleHelpler.setRightImageView(dr, this);
		}else {
			mTitleHelpler.setRightViewHide();
		}
	}

	
	@Override
	public Fragment createFragment() {
		Fragment fragment = null;
		// Example: with fromIntelRecommend false and saved params "x=1", a result fragment is
		// built and receives "x=1" under ability_url_params. With empty or missing saved params,
		// the first step is shown.
		if (fromIntelRecommend) {
			fragment = new HouseBuyAbilityStrepOneFragment(this);
		}else {
			boolean hasResultData = false;
			String  data = PreferenceManger.getInstance().getUserStringData("ability_url_params" , null);
			if (CommonUtils.notEmpty(data)) {
				hasResultData = true;
			}
			if (!hasResultData) {
				fragment = new HouseBuyAbilityStrepOneFragment(this);
			}
			else {
				// Kept in a field because the share click and the Weibo data read the URL, title,
				// error state and JSON from this fragment.
				resultFragment =new HouseBuyAbilityStrepFinishFragment(this);
				Bundle b =new Bundle();
				b.putString("ability_url_params", data);
				resultFragment.setArguments(b);
				fragment = resultFragment;
			}

		}
		return fragment;
	}


	/**
	 * Builds a new first-step fragment without installing it. A caller must pass it to
	 * replaceFragment to restart the test.
	 */
	public Fragment createFragmentForTestAgain() {
		HouseBuyAbilityStrepOneFragment fragment;
		fragment = new HouseBuyAbilityStrepOneFragment(this);
		return fragment;
	}


	/**
	 * 切换fragment
	 * @param replaceFragment
	 */
	public void replaceFragment(Fragment replaceFragment) {
		// Tracks the newest result fragment so later share actions read from the screen actually
		// shown.
		if (replaceFragment instanceof HouseBuyAbilityStrepFinishFragment) {
			resultFragment =(HouseBuyAbilityStrepFinishFragment) replaceFragment;
		}
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.single_fragment_container);  //附加前先找一下
		// The swap happens only when a fragment already occupies the container. With an empty
		// container, the call does nothing.
		if (fragment != null) {
			fm.beginTransaction()
			.setCustomAnimations(R.anim.slide_out_left,  R.anim.slide_out_left)
			.replace(R.id.single_fragment_container, replaceFragment)
			.commit();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			// Exit depends on the current screen: the result screen (3) closes at once, while the
			// form screen (2) first asks for confirmation. Other types close directly.
			if(fragmentType == 3){  //点击显示成果后退出评估
				super.finish();
			}else if(fragmentType == 2){  //在表单界面退出时提示
				new FocusAlertDialog.Builder(HouseBuyAbilityEvaluationActivity.this)
				.setMessage("只差一点了，确定退出吗？")
				.setPositiveButton(R.string.confirm, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirm closes the activity; the cancel button is given no listener, so
						// it only dismisses the dialog.
						HouseBuyAbilityEvaluationActivity.super.finish();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.setCancelable(true)
				.create().show();				
			}else {
				finish();
			}
			break;
		case R.id.right_view_image:
			// Needs resultFragment to be set, which happens in createFragment or replaceFragment.
			// Sharing happens only when the fragment shows no error view and returns a non-null
			// URL.
			if(!resultFragment.getErrorViewShow()){
				MobclickAgent.onEvent(HouseBuyAbilityEvaluationActivity.this, "购房能力评估结果分享");
				String url = resultFragment.getShareUrl();
				if (url != null) {
					setShareUrl(url);
					String title = resultFragment.getShareTitle();
					setShareTitle(title);
					showShareDialog();
				}
			}
			break;
		}
	}


	public void setShareUrl(String url){
		this.shareUrl = url;
	}


	public void setShareTitle(String title){
		this.shareTitle = title;
	}


	public String getShareUrl(){
		return shareUrl;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero makes a held back key act only once, on its first event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(fragmentType == 3){
				super.finish();
			}else if(fragmentType == 2){
				new FocusAlertDialog.Builder(HouseBuyAbilityEvaluationActivity.this)
				.setMessage("只差一点了，确定退出吗？")
				.setPositiveButton(R.string.confirm, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HouseBuyAbilityEvaluationActivity.super.finish();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.setCancelable(true)
				.create().show();				
			}else {
				finish();
			}
		}
		// Returns false whether or not the key was acted on, and super.onKeyDown is never called.
		return false;
	}


	@Override
	public void showShareDialog() {
		super.showShareDialog();
	}


	@Override
	protected Bundle getWeichatTimeLineShareData() {
		// The WeChat timeline, WeChat friend and QQ builders fill the same four keys with the same
		// values. Each uses the URL and title stored by the last share click.
		Bundle bundle = new Bundle();
		bundle.putString("share_url", getShareUrl());
		bundle.putString("share_title", shareTitle);
		bundle.putString("share_description", "示例购房助手APP -- 购房能力评估");
		bundle.putString("share_pic_url", shareUrl2);
		return bundle;
	}


	@Override
	protected Bundle getWeiboShareInfo() {
		Bundle bundle = new Bundle();
		// The Weibo data differs from the other targets: it carries a content type, the current
		// city id and a params query fragment built from the result's JSON.
		bundle.putInt("share_content_type", BaseShareActivity.SHARE_CONTENT_TYPE.TYPE_HOUSE_ABILITY.getShareType());

		bundle.putString("city_id", ApartmentApplication.getInstance().getCurrentCityId());
		// For example, JSON {"a":1} becomes "&params={"a":1}". This needs resultFragment to be
		// set.
		String url = "&params=" + resultFragment.getWeiboJson();
		bundle.putString("url", url);

		// The Weibo post text is the share title stored at the last share click, and may be null
		// if no share click has stored one.
		String shareContent = shareTitle;
		bundle.putString("weibo_content", shareContent);
		return bundle;
	}


	@Override
	protected String getWeiboSharePicUrl() {
		return shareUrl2;
	}


	@Override
	protected Bundle getToWeichatShareData() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url", getShareUrl());
		bundle.putString("share_title", shareTitle);
		bundle.putString("share_description", "示例购房助手APP -- 购房能力评估");
		bundle.putString("share_pic_url", shareUrl2);
		return bundle;
	}


	@Override
	protected Bundle getQQShareInfo() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url", getShareUrl());
		bundle.putString("share_title", shareTitle);
		bundle.putString("share_description", "示例购房助手APP -- 购房能力评估");
		bundle.putString("share_pic_url", shareUrl2);
		return bundle;
	}


	@Override
	public void onShareTypeToWeiBo() {
		// Each share-target callback only records an analytics event; the actual sharing is driven
		// by the builders above.
		MobclickAgent.onEvent(this, "楼盘分享到微博");
	}


	@Override
	public void onShareTypeToWeiChat() {
		MobclickAgent.onEvent(this, "楼盘分享到微信");
	}


	@Override
	public void onShareTypeToWeiChatCircle() {
		MobclickAgent.onEvent(this, "楼盘分享到朋友圈");
	}


	@Override
	public void onShareTypeToQQ() {
		MobclickAgent.onEvent(this, "楼盘分享到QQ好友");
	}



}
