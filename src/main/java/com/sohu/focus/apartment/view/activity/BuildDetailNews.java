/*
 * Shows one building news page in a WebView, with a bottom bar of up to three action buttons under
 * it. When the positive "news_from" path applies, the consultant list and building detail come
 * serialized in the intent, and initBottomView picks the buttons. Otherwise loadFromOtherData
 * fetches a small record, and initBottomFromOther picks the buttons from its group id and phone
 * prefix. Both paths end in setBottomViewVisiable. Button listeners read either mBuildDetail or
 * mFromOtherNewsData, so each one works only on the path that attached it. Share bundles come from
 * the WebView's current URL and title, and ViewClient reports loading, success and network-error
 * states.
 */
package com.sohu.focus.apartment.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.ConsultantsModel.ConsultantsUnit;
import com.sohu.focus.apartment.model.FavResponse;
import com.sohu.focus.apartment.model.build.BuildDetailUnit.BuildDetailData;
import com.sohu.focus.apartment.model.build.BuildDetailUnit.BuyingGroupParam;
import com.sohu.focus.apartment.model.build.FromOtherNewsModel;
import com.sohu.focus.apartment.model.homecard.CheckPaymentUnit;
import com.sohu.focus.apartment.model.homecard.CheckPaymentUnit.CheckPaymentResult;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseShareActivity;
import com.sohu.focus.apartment.view.base.ILoadingState.onReloadListener;
import com.sohu.focus.apartment.view.listener.OnClickToConsultationListener;
import com.sohu.focus.apartment.widget.ConsultationPopupWindow;
import com.sohu.focus.apartment.widget.ShareDialog.OnShareTypeListener;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.chat.ChatAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘动态详情
 */
@BizAlias("wddtxq")
public class BuildDetailNews extends BaseShareActivity implements OnClickListener, OnShareTypeListener,OnClickToConsultationListener  {
	
	/**
	 * Created in initWebView; the share methods read its current URL and title, not the URL it
	 * first loaded.
	 */
	private WebView mWebView;
	
	/**
	 * Created in initBar. checkPaymentOrNot shows it and both of that request's callbacks dismiss
	 * it.
	 */
	private ProgressDialog mProgressDialog;
		
	private String mBuildId;
	private String mCityId;
	private String mNewsId;

	private TextView mBottomFirstView;
	private TextView mBottomSecondView;
	private TextView mBottomThirdView;
	private View mBottomFirstDivider;
	private View mBottomSecondDivider;
	
	/**
	 * Comes from the "news_from" extra and defaults to 0. A positive value selects the
	 * intent-supplied data path; zero or below triggers the network request.
	 * MakeCallOnClickListener branches on it again.
	 */
	private int newsFrom;
	
	/**
	 * Replaced by the intent extra on the positive path, which may be null; initBottomView treats
	 * null the same as empty.
	 */
	private ArrayList<ConsultantsUnit> mConsulList = new ArrayList<ConsultantsUnit>();
	/**
	 * Set only on the positive newsFrom path, so only listeners attached by initBottomView may
	 * read it.
	 */
	private BuildDetailData mBuildDetail;
	/**
	 * Set only after a successful response in loadFromOtherData, before initBottomFromOther
	 * attaches any listener that reads it.
	 */
	private FromOtherNewsModel.FromOtherNewsData mFromOtherNewsData;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_build_news_detail);

		// These ids build the page URL, the share data and the call data on the request path.
		mCityId = getIntent().getStringExtra("city_id");
		mNewsId = getIntent().getStringExtra("info_id");
		mBuildId = getIntent().getStringExtra("build_id");
		newsFrom = getIntent().getIntExtra("news_from", 0);
		
		// The state views are registered before onRefresh() below and before ViewClient reports
		// success or error.
		setCustomFailedView(R.id.failed_view);
		setRefreshView(R.id.refresh_view);
		setSucceedView(R.id.webview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		
		initTitle();
		onRefresh();

		// Loads the page. From here on, ViewClient callbacks switch the screen between refresh,
		// success and net-error states.
		initWebView();
		MobclickAgent.onEvent(this, "楼盘动态信息");

		// The share-type callbacks below only record analytics events.
		mShareDialog.setOnShareTypeListener(this);
		// Runs after newsFrom has been read, because it chooses the data path.
		initBar();

	}
	
	/**
	 * The client is attached before loadUrl, so the first page's start, finish and error events
	 * reach it. ViewClient's reload builds the same URL again.
	 */
	private void initWebView(){
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setWebViewClient(new ViewClient(this));
		String url = UrlUtils.getBuildNewsDetailUrl(mCityId, mBuildId, mNewsId);
		mWebView.loadUrl(url);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void initTitleView() {
		mTitleHelper.setLeftView(this);
		mTitleHelper.setCenterView("楼盘动态");
		// The share icon in the title logs an event and then opens the share dialog.
		mTitleHelper.setRightImageView(getResources().getDrawable(R.drawable.promotion_detail_share), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(BuildDetailNews.this, "楼盘动态分享");
				showShareDialog();
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		// Only the left title view is handled here, because this listener is what initTitleView
		// passes to setLeftView.
		switch (v.getId()) {
		case R.id.left_view:
			scrollToFinishActivity();
			break;

		default:
			break;
		}

	}

	@Override
	protected Bundle getWeichatTimeLineShareData() {
		return getShareBundle();
	}

	@Override
	protected Bundle getWeiboShareInfo() {
		// Uses the WebView's current URL and title, so after in-page navigation it shares the page
		// now shown.
		Bundle bundle = new Bundle();
		bundle.putInt("share_content_type",SHARE_CONTENT_TYPE.TYPE_BUILD_TRENDS.getShareType());
		// The weibo URL field is the literal "&params=&url=" followed by the URL-encoded address
		// of the current page.
		bundle.putString("url","&params=&url="+CommonUtils.toURLEncoded(mWebView.getUrl()));
		bundle.putString("weibo_content",mWebView.getTitle());
		bundle.putString("biz_id",mNewsId);
		bundle.putString("city_id",mCityId);
		return bundle;
	}

	@Override
	protected Bundle getToWeichatShareData() {
		return getShareBundle();
	}

	@Override
	protected Bundle getQQShareInfo() {
		return getShareBundle();
	}

	@Override
	protected String getWeiboSharePicUrl() {
		// The same fixed picture is used as share_pic_url in getShareBundle.
		return "http://dcimg.f.itc.cn/app/ca/cad5f7ac3502a22f2fac3cf1781a2847.png";
	}

	@Override
	public void onShareTypeToWeiBo() {
		MobclickAgent.onEvent(this, "楼盘动态分享到微博");
	}

	@Override
	public void onShareTypeToWeiChat() {
		MobclickAgent.onEvent(this, "楼盘动态分享到微信");
	}

	@Override
	public void onShareTypeToWeiChatCircle() {
		MobclickAgent.onEvent(this, "楼盘动态分享到朋友圈");
	}

	@Override
	public void onShareTypeToQQ() {
		MobclickAgent.onEvent(this, "楼盘动态分享到QQ");
	}

	/**
	 * Returns an empty bundle while the WebView has no URL yet. When the page has no title, a
	 * fixed label is used in its place.
	 */
	private Bundle getShareBundle(){
		Bundle bundle = new Bundle();
		if(CommonUtils.notEmpty(mWebView.getUrl())){
			bundle.putString("share_url", mWebView.getUrl());
			if(CommonUtils.notEmpty(mWebView.getTitle())){
				bundle.putString("share_title", mWebView.getTitle());
			}else{
				bundle.putString("share_title", "楼盘动态");
			}
			bundle.putString("share_description", "快来看看我分享给你的内容—来自搜狐购房助手");
			bundle.putString("share_pic_url", "http://dcimg.f.itc.cn/app/ca/cad5f7ac3502a22f2fac3cf1781a2847.png");
		}
		return bundle;
	}

	private void initBar() {
		
		// Created here, so the sign-up listeners attached below can rely on the dialog existing.
		mProgressDialog = new ProgressDialog(this);

		mBottomFirstView = (TextView) findViewById(R.id.bottom_first_view);
		mBottomSecondView = (TextView) findViewById(R.id.bottom_second_view);
		mBottomThirdView = (TextView) findViewById(R.id.bottom_third_view);
		
		mBottomFirstDivider = findViewById(R.id.bottom_first_divider);
		mBottomSecondDivider = findViewById(R.id.bottom_second_divider);
		
		// swallow touches so they don't reach the web view underneath
		findViewById(R.id.bottom_area_view).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		}); 
		
		// On the positive path, initBottomView reads mBuildDetail without a null check, so callers
		// that set news_from must also supply BuildDetailData.
		if(newsFrom>0){
			mConsulList = (ArrayList<ConsultantsUnit>) getIntent().getSerializableExtra("ConsulationList");
			mBuildDetail = (BuildDetailData)getIntent().getSerializableExtra("BuildDetailData");
			initBottomView();
		}else{
			loadFromOtherData();
		}
		
		// The bar is shown at once. On the request path its buttons keep their layout state until
		// the response arrives, and a failure hides the bar again.
		findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
	}
	
	private void loadFromOtherData(){
		// Uncached request, so loadFromCache gets nothing to handle.
		new Request<FromOtherNewsModel>(this).cache(false)
		.clazz(FromOtherNewsModel.class).method(0).url(UrlUtils.getBuildTrendFromOtherUrl(mCityId, mNewsId))
		.listener(new ResponseListener<FromOtherNewsModel>() {
			@Override
			public void loadFinish(FromOtherNewsModel response, long dataTime) {
				// Success needs error code 0 and non-null data; any other outcome, including
				// loadError, hides the bar.
				if(response.getErrorCode()==0&&response.getData()!=null){
					mFromOtherNewsData = response.getData();
					initBottomFromOther();
				}else{
					findViewById(R.id.bottom_area).setVisibility(View.GONE);
				}
			}

			@Override
			public void loadFromCache(FromOtherNewsModel cacheResponse,
					long dataTime) {

			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				findViewById(R.id.bottom_area).setVisibility(View.GONE);
			}
		}).exec();
	}
	
	private void initBottomFromOther(){
		
		// A positive group id enables the call button, and a non-empty phone prefix enables the
		// detail link. For example, group 5 with an empty prefix gives one call button, and group
		// 0 with a prefix gives one detail button. Both give two buttons, call in the first slot
		// and detail in the third. With neither, a count of 0 hides the bar.
		if(mFromOtherNewsData.getGroupId()>0&&CommonUtils.notEmpty(mFromOtherNewsData.getPhonePrefix())){
			mBottomFirstView.setText("联系售楼处");
			mBottomThirdView.setText("查看楼盘详情");
			
			mBottomFirstView.setOnClickListener(new MakeCallOnClickListener());
			mBottomThirdView.setOnClickListener(new JumpToBuildDetailListener());
			
			setBottomViewVisiable(2);
		}else if(mFromOtherNewsData.getGroupId()<=0&&CommonUtils.notEmpty(mFromOtherNewsData.getPhonePrefix())){
			mBottomFirstView.setText("查看楼盘详情");
			
			mBottomFirstView.setOnClickListener(new JumpToBuildDetailListener());
			
			setBottomViewVisiable(1);
		}else if(mFromOtherNewsData.getGroupId()>0&&!CommonUtils.notEmpty(mFromOtherNewsData.getPhonePrefix())){
			mBottomFirstView.setText("联系售楼处");
			
			mBottomFirstView.setOnClickListener(new MakeCallOnClickListener());
			
			setBottomViewVisiable(1);
		}else{
			setBottomViewVisiable(0);
		}
	}

	/**
	 * With no consultants, the show-sign-up and privilege buttons each appear when their data
	 * exists, and calling is always last. With consultants, online consultation takes the second
	 * slot, and a buying group with an active name wins over a show group. So if both exist, only
	 * the privilege button appears next to consultation.
	 */
	private void initBottomView() {
		if(mConsulList==null||mConsulList.isEmpty()){
			if(mBuildDetail.getBuyingGroup()!=null&&!TextUtils.isEmpty(mBuildDetail.getBuyingGroup().getActiveName())&&mBuildDetail.getGroup()!=null){
				mBottomFirstView.setText("报名看房团");
				mBottomSecondView.setText("获取优惠");
				mBottomThirdView.setText("联系售楼处");
				
				mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
				mBottomSecondView.setOnClickListener(new PrivilegeSignUpOnClickListener());
				mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
				
				setBottomViewVisiable(3);
			}else if(mBuildDetail.getBuyingGroup()!=null&&!TextUtils.isEmpty(mBuildDetail.getBuyingGroup().getActiveName())){
				mBottomFirstView.setText("获取优惠");
				mBottomThirdView.setText("联系售楼处");
				
				mBottomFirstView.setOnClickListener(new PrivilegeSignUpOnClickListener());
				mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
				
				setBottomViewVisiable(2);
			}else if(mBuildDetail.getGroup()!=null){
				mBottomFirstView.setText("报名看房团");
				mBottomThirdView.setText("联系售楼处");
				
				mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
				mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
				
				setBottomViewVisiable(2);
			}else{
				mBottomFirstView.setText("联系售楼处");
				
				mBottomFirstView.setOnClickListener(new MakeCallOnClickListener());
				
				setBottomViewVisiable(1);
			}
		}else{
			if(mBuildDetail.getBuyingGroup()!=null&&!TextUtils.isEmpty(mBuildDetail.getBuyingGroup().getActiveName())){
				mBottomFirstView.setText("获取优惠");
				mBottomSecondView.setText("在线咨询");
				mBottomThirdView.setText("联系售楼处");
				
				mBottomFirstView.setOnClickListener(new PrivilegeSignUpOnClickListener());
				mBottomSecondView.setOnClickListener(new ConsultationOnClickListener());
				mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
				
				setBottomViewVisiable(3);
			}else if(mBuildDetail.getGroup()!=null){
				mBottomFirstView.setText("报名看房团");
				mBottomSecondView.setText("在线咨询");
				mBottomThirdView.setText("联系售楼处");
				
				mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
				mBottomSecondView.setOnClickListener(new ConsultationOnClickListener());
				mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
				
				setBottomViewVisiable(3);
			}else{
				mBottomFirstView.setText("在线咨询");
				mBottomThirdView.setText("联系售楼处");
				
				mBottomFirstView.setOnClickListener(new ConsultationOnClickListener());
				mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
				
				setBottomViewVisiable(2);
			}
		}
	}

	/** Shows the given number of bottom buttons (1 to 3); any other count hides the bottom bar. */
	private void setBottomViewVisiable(int i) {
		// Three buttons show all slots and both dividers.
		if(i==3){
			mBottomFirstView.setVisibility(View.VISIBLE);
			mBottomSecondView.setVisibility(View.VISIBLE);
			mBottomThirdView.setVisibility(View.VISIBLE);
			setBottomDividerVisiable(true, true);
		}else if(i==2){
			mBottomFirstView.setVisibility(View.VISIBLE);
			mBottomSecondView.setVisibility(View.GONE);
			mBottomThirdView.setVisibility(View.VISIBLE);
			setBottomDividerVisiable(false, true);
		}else if(i==1){
			mBottomFirstView.setVisibility(View.VISIBLE);
			mBottomSecondView.setVisibility(View.GONE);
			mBottomThirdView.setVisibility(View.GONE);
			setBottomDividerVisiable(false, false);
		}else{
			// Hides the whole bar rather than the individual buttons.
			findViewById(R.id.bottom_area).setVisibility(View.GONE);
		}
	}

	/**
	 * Callers pass only (true,true), (false,true) or (false,false). (true,false) would fall into
	 * the last branch and hide both dividers.
	 */
	private void setBottomDividerVisiable(boolean first, boolean second) {
		if(first&&second){
			mBottomFirstDivider.setVisibility(View.VISIBLE);
			mBottomSecondDivider.setVisibility(View.VISIBLE);
		}else if(!first&&second){
			mBottomFirstDivider.setVisibility(View.GONE);
			mBottomSecondDivider.setVisibility(View.VISIBLE);
		}else{
			mBottomFirstDivider.setVisibility(View.GONE);
			mBottomSecondDivider.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Attached only when mBuildDetail.getGroup() is non-null. It follows the building without
	 * waiting for the result, opens sign-up type 0 with the group's line, title, formatted end
	 * date and sign-up count, then reports a referral.
	 */
	private class HouseShowSignUpOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(BuildDetailNews.this, "楼盘详情看房团报名按钮");

			followBuild();
			
			Intent intent = new Intent();
			intent.setClass(BuildDetailNews.this, SignUpActivity.class);
			intent.putExtra("SignUpType", 0);
			intent.putExtra("CityId", mBuildDetail.getHouse().getCityId()+ "");
			intent.putExtra("LineId", mBuildDetail.getGroup().getLineId());
			intent.putExtra("SubTitle", mBuildDetail.getGroup().getTitle());
			intent.putExtra("EndDate", CommonUtils.getFormatDate(mBuildDetail.getGroup().getApplyEndDate()));
			intent.putExtra("PerNum", mBuildDetail.getGroup().getSignUpNum());
			intent.putExtra("join_source", "62");
			intent.putExtra("group_id", String.valueOf(mBuildDetail.getHouse().getGroupId()));

			BuildDetailNews.this.startActivity(intent);
			BuildDetailNews.this.overridePendingTransitions();

			// The referral key is this class's BizAlias value plus a fixed suffix.
			BizAlias annotation = BuildDetailNews.this.getClass().getAnnotation(BizAlias.class);
			ApartmentApplication.getInstance().startReferService(annotation.value()
					+ "-kftbmy");
		}
	}

	/**
	 * Attached only when the buying group has an active name. With an order activity number, it
	 * checks payment cards first; otherwise it signs up with an empty card list, which sends
	 * PaymentOrNot "0".
	 */
	private class PrivilegeSignUpOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(BuildDetailNews.this, "楼盘详情优惠报名按钮");

			followBuild();
			
			if(CommonUtils.notEmpty(mBuildDetail.getBuyingGroup().getOrderActivityNo())){
				checkPaymentOrNot(mBuildDetail.getBuyingGroup().getOrderActivityNo());
			}else{
				jumpToSingUpActivity("");
			}
		}
	}

	private class MakeCallOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The positive path takes every call field from the house record. The request path
			// uses the intent's city and build ids plus the fetched phone data.
			if(newsFrom>0){
				makeCall(mBuildDetail.getHouse().getCityId() + "",
						mBuildDetail.getHouse().getBuildId() + "", mBuildDetail.getHouse().getPhone(),
						mBuildDetail.getHouse().getPhonePrefix(), mBuildDetail.getHouse().getGroupId() + "");
			}else{
				makeCall(mCityId, mBuildId, mFromOtherNewsData.getPhone(), mFromOtherNewsData.getPhonePrefix(),mFromOtherNewsData.getGroupId() + "");
			}
		}
	}

	private class ConsultationOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			consulPopWindowShow();
		}
	}

	/**
	 * Records the call statistic first, then dials through CommonUtils.callPhone with a fixed
	 * source tag.
	 */
	private void makeCall(String cityId, String buildId, String phoneNum,
			String phone400, String groupId) {
		StatisticProxy.saveStatisticCallPhone400(cityId, buildId, phoneNum);
		CommonUtils.callPhone(this, phone400, phoneNum, buildId, cityId, groupId, "lpxq");
	}

	private void consulPopWindowShow() {
		
		// Shows mConsulList. The consultation button is attached only when that list is non-empty,
		// and the popup calls back into toConsultation.
		new ConsultationPopupWindow(this)
				.setBackgroundView(findViewById(R.id.pop_background))
				.setConsultantsList(mConsulList)
				.setOnClickToConsultation(this).setTargetView(findViewById(R.id.title))
				.create().show();

	}

	private void consultConsultant(final ConsultantsUnit unit) {
		// Long.parseLong throws on non-numeric text, so the consultant uid and group id and the
		// account uid must be numeric strings. Once the session id arrives, it opens the chat,
		// saves the session-to-building pair and logs a "city-build-uid" key, such as "1-20-300".
		ChatAgent.prepareChatWith(mBuildDetail.getHouse().getGroupId()+"",
				Long.parseLong(unit.getUid()), new ChatAgent.SessionIdListener() {
					@Override
					public void onSessionIdGot(int sessionId) {
						String from = AccountManger.getInstance().getUid();
						Intent intent = new BizIntent(BuildDetailNews.this, ChatActivity.class);
						intent.putExtra("from", Long.parseLong(from));
						intent.putExtra("to", Long.parseLong(unit.getUid()));
						intent.putExtra("sessionId", (long) sessionId);
						intent.putExtra("groupId", Long.parseLong(unit.getGroupId()));
						intent.putExtra("nick", unit.getName());
						intent.putExtra("headUrl", unit.getPicUrl());
						intent.putExtra("buildName", mBuildDetail.getHouse().getName());
						intent.putExtra("phone", unit.getPhone400());
						intent.putExtra("onLine", unit.isOnline());
						intent.putExtra("city_id", mBuildDetail.getHouse().getCityId() + "");
						BuildDetailNews.this.startActivity(intent);
						BuildDetailNews.this.overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
						PreferenceManger.getInstance().saveUserData(sessionId+"", mBuildDetail.getHouse().getBuildId()+"");
						StatisticProxy.saveChatWithAgent(mBuildDetail.getHouse().getCityId()+"-"+mBuildDetail.getHouse().getBuildId()+"-"+unit.getUid());
					}
				});
	}
		
	public void checkPaymentOrNot(String order) {
		// The dialog stays up until the request finishes or fails.
		mProgressDialog.show();
		new Request<CheckPaymentUnit>(this).url(UrlUtils.getCheckCanBuyHomecardOrNotUrl(order)).cache(false).clazz(
				CheckPaymentUnit.class).method(0).listener(
				new ResponseListener<CheckPaymentUnit>() {

					@Override
					public void loadFromCache(CheckPaymentUnit cacheResponse,
							long dataTime) {

					}

					@Override
					public void loadFinish(CheckPaymentUnit response, long dataTime) {

						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						// Only error code 0 with a non-empty result list leads to sign-up; any
						// other outcome shows a server-error toast.
						if (response.getErrorCode() == 0)
						{
							if(CommonUtils.notEmpty(response.getData().getResult())){
								List<CheckPaymentResult> cards = response.getData().getResult();
								StringBuilder sb = new StringBuilder("");
								// Collects the activity numbers of cards whose isEffect is "1".
								// For cards A(1), B(0) and C(1), the builder holds "A,C," and
								// becomes "A,C" after the trim below. With no effective cards the
								// string is empty, which maps to PaymentOrNot "0".
								for(CheckPaymentResult card : cards){
									if(card.getIsEffect().equals("1")){
										sb.append(card.getActivityNo()+",");
									}
								}
								// drop the trailing comma
								if(sb.length()>0){
									sb.replace(sb.length()-1, sb.length(), "");
								}
								jumpToSingUpActivity(sb.toString());
							}else{
								showToast(getString(R.string.server_err));
							}
						} else{
							showToast(getString(R.string.server_err));
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {

						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						showToast(getString(R.string.no_network));
					}
				}).exec();
	}

	/**
	 * Opens sign-up type 1. PaymentOrNot is "1" only when at least one card number is passed. City
	 * comes from the intent here, whereas the show sign-up uses the house's city id.
	 */
	public void jumpToSingUpActivity(String homecards) {

		LogUtils.i("homecard","cardNo:    " + homecards);
		Intent intent = new Intent();
		intent.setClass(BuildDetailNews.this, SignUpActivity.class);
		intent.putExtra("SignUpType", 1);
		intent.putExtra("PaymentOrNot", CommonUtils.isEmpty(homecards)?"0":"1");
		intent.putExtra("CityId", mCityId);
		BuyingGroupParam param = mBuildDetail.getBuyingGroup();
		intent.putExtra("BuyingGroup", param);
		
		startActivity(intent);
		overridePendingTransitions();
		
		BizAlias annotation = BuildDetailNews.this.getClass().getAnnotation(BizAlias.class);
		ApartmentApplication.getInstance().startReferService(annotation.value()
				+ "-yhbm");
	}
	
	/**
	 * Posts the house's city and build ids to follow the building. All callbacks are empty, so the
	 * outcome is ignored and the caller continues at once.
	 */
	public void followBuild() {
		new Request<FavResponse>(this).url(UrlUtils.getFollowBuildUrl()).method(
				1).postContent(UrlUtils.getFollowBuildParam(mBuildDetail.getHouse().getCityId(),mBuildDetail.getHouse().getBuildId())).listener(new ResponseListener<FavResponse>() {

			@Override
			public void loadFromCache(FavResponse cacheResponse, long dataTime) {
				
			}

			@Override
			public void loadFinish(FavResponse response, long dataTime) {

			
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {

			}
		}).clazz(FavResponse.class).exec();
	}

	/**
	 * The popup's callback follows the building, then starts the chat with the chosen consultant.
	 */
	@Override
	public void toConsultation(ConsultantsUnit conUnit) {
		followBuild();
		consultConsultant(conUnit);
	}

	/**
	 * 楼盘详情页jump
	 */
	private class JumpToBuildDetailListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Attached only by initBottomFromOther, so mFromOtherNewsData is set when this runs.
			// The title is passed as an empty string.
			Intent intent = new BizIntent(BuildDetailNews.this, BuildNewDetailActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("city_id", mCityId);
			intent.putExtra("group_id", mFromOtherNewsData.getGroupId() + "");
			intent.putExtra("build_id", mBuildId);
			BuildDetailNews.this.startActivity(intent);
			BuildDetailNews.this.overridePendingTransitions();
		}
	}
	
	/**
	 * Holds an error flag that is set while a page loads and checked when the page finishes.
	 */
	class ViewClient extends WebViewClient {
		
		private boolean error;

		public ViewClient(Context context) {
			super();			
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// An error from onReceivedError makes the finish show the net-error view. Reload
			// clears the flag first; otherwise the reloaded page would report the error again.
			if (error) {
				onNetError(new onReloadListener() {
					@Override
					public void onReload() {
						error = false;
						String url = UrlUtils.getBuildNewsDetailUrl(mCityId, mBuildId,mNewsId);
						mWebView.loadUrl(url);
					}
				});
			} else {
				onSucceed();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Every page start, including links followed inside the WebView, returns the screen to
			// the refresh state.
			onRefresh();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Stopping the load still leads to onPageFinished, which then sees the flag.
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (mWebView != null) {
				mWebView.stopLoading();
			}
			error = true;
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs without "tel:" load inside this WebView. URLs that start with "tel:" open the
			// dialer. A URL with "tel:" later in it is neither loaded nor dialed. Returning true
			// keeps the WebView from handling any URL itself.
			if (!TextUtils.isEmpty(url) && url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			} else if (url.indexOf("tel:") == 0) {
				try {
					// Drops the "tel:" prefix and the hyphens, so "tel:400-123-4567" dials
					// "4001234567". Any exception, such as no app being able to take the dial
					// intent, is swallowed.
					String phone = url.substring(4).replaceAll("-", "");
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
					BuildDetailNews.this.startActivity(intent);
				} catch (Exception e) {
				}
			}
			return true;
		}
	}
	
}
