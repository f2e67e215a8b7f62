/*
 * Shows a shopping-guide page in the shared web view and turns the links it loads into native
 * actions. Each link goes through refreshUrl. A tel: link opens the dialer. A link whose command=
 * names a known action has its group, city, source and guide ids parsed into fields. Any other
 * link loads normally. The map and the three sign-up actions first fetch the project's detail data
 * and then open their screen from it, and the discounted sign-up may also ask which paid cards are
 * still valid. Sharing uses the page title and the current URL with source=3 cut out.
 */
package com.sohu.focus.apartment.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.model.BuildDetailUnit;
import com.sohu.focus.apartment.build.model.BuyingGroupParam;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.build.view.DetailMapActivity;
import com.sohu.focus.apartment.homecard.model.CheckPaymentUnit;
import com.sohu.focus.apartment.house.show.view.SignUpActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 导购详情页面，解析页面中的跳转命令
 */
@BizAlias("dgxq")
public class GuideWebViewActivity extends WebViewActivity {
	
	/**
	 * Group id from the latest command link. It is kept across links, so a later link without gid=
	 * reuses the old value.
	 */
	private String mGid, mCommand;
	/**
	 * mCityId is set from a link's cityId=, or filled lazily by getCityID with the app's current
	 * city.
	 */
	private String mFromId, mCityId;
	private String daogouId;
	/**
	 * mJoinsource is only updated by sign-up links and is passed to the sign-up screens as
	 * join_source.
	 */
	private String mJoinsource,mDgId;
	/**
	 * Shown while a detail or payment request runs and dismissed in both the finish and error
	 * callbacks. Every use checks it for null first.
	 */
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void initData() {
		MobclickAgent.onEvent(this, getString(R.string.shopping_guide_detail));
		title = getString(R.string.shopping_guide_detail);
		// The detail URL extra replaces url only when it is non-empty; otherwise the inherited
		// value stays.
		if(CommonUtils.notEmpty(getIntent().getStringExtra("extra_detail_url")))
			url = getIntent().getStringExtra("extra_detail_url");
		if(CommonUtils.notEmpty(getIntent().getStringExtra("promotion_id"))){
			daogouId = getIntent().getStringExtra("promotion_id");
		}
	}
	
	@Override
	protected void refreshTitle(String refreshTitle) {
		// Empty titles are ignored, so the current center text remains.
		if(CommonUtils.notEmpty(refreshTitle)){
			mTitleHelper.setCenterView(refreshTitle);
		}
	}

	@Override
	protected void refreshUrl(WebView webView, String url) {
		// The first four characters are dropped and hyphens are removed, e.g. tel:010-1234-5678
		// dials 01012345678. ACTION_DIAL only fills in the dialer and does not place the call.
		if(url.contains("tel:")) {
			try {
				String phone = url.substring(4).replaceAll("-", "");
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
				startActivity(intent);
			} catch (Exception e) {
				// A failure while building or starting the dial intent is only logged, and the
				// page stays as it is.
				LogUtils.e("TEL:" + e.getMessage());
			}
		} else {
			partenCommand(webView, url);
		}
	}

	@Override
	public int setShareParams(){
		shareContent = "快来看看我分享给你的内容—来自好房管家";
		// Prefers the loaded page's own title and falls back to the fixed guide title set in
		// initData.
		if(CommonUtils.notEmpty(mWebView.getTitle())){
			shareTitle = mWebView.getTitle();
		} else {
			shareTitle = title;
		}
		shareImgUrl = "http://img.example/app/share_icon.png";
		shareUrl = checkGuideShareUrl();
		return 0;
	}


	/**
	 * 去掉分享链接中的source=3
	 */
	private String checkGuideShareUrl(){
		// Every occurrence of source=3 is removed by splitting on it and joining the pieces, e.g.
		// .../a?id=5&source=3 becomes .../a?id=5&. A null or empty URL yields an empty string.
		String url = mWebView.getUrl();
		if(CommonUtils.notEmpty(url)){
			if(url.contains("source=3")){
				String[] urls = url.split("source=3");
				StringBuilder sb = new StringBuilder();
				for(String str : urls)
					sb.append(str);
				url = sb.toString();
			}
		} else {
			url = "";
		}
		return url;
	}

	private void partenCommand(WebView webView, String url) {
		// The text after the first command= must hold the action name and at least one &-separated
		// parameter, e.g. ...?command=lpmap&gid=12&cityId=1 gives [lpmap, gid=12, cityId=1].
		String[] urls = url.split("command=");
		if(urls.length > 1 && CommonUtils.notEmpty(urls[1])) {
			String[] command = urls[1].split("&");
			// Names are matched with contains in this order, and the first match wins. A missing
			// name, no parameters or an unknown name falls through to a normal load.
			if(command.length > 1 && CommonUtils.notEmpty(command[0]) && CommonUtils.notEmpty(command[1])) {
				if(command[0].contains("lpdetail")) { //跳转到楼盘详情页
					partenBuildDetail(command);
				} else if(command[0].contains("lpmap")) { //跳转到地图详情
					partenBuildMap(command);
				} else if(command[0].contains("signintent")) { //跳转到意向报名页面
					partenSignForIntention(command);
				} else if(command[0].contains("signline")) { //跳转到排期报名页面
					partenSignForLine(command);
				} else if(command[0].contains("signdisc")) { //跳转到特惠团购页面
					partenSignForPromotion(command);
				} else //正常跳转url
					loadUrlNormally(webView, url);
			} else { //正常跳转url
				loadUrlNormally(webView, url);
			}
		} else { //正常跳转url
			loadUrlNormally(webView, url);
		}
	}

	/**
	 * Loads the link as the base page does, with the cookies only for a link on the page's own site.
	 * loadUrl is asynchronous, so getTitle still returns the current page's title at this point.
	 */
	private void loadUrlNormally(WebView webView, String url) {
		super.refreshUrl(webView, url);
		refreshTitle(webView.getTitle());
	}

	/**
	 * 跳转到楼盘详情页
	 * @param command
	 */
	private void partenBuildDetail(String[] command) {
		// Scans every piece, including the action name. The -1 limit keeps the empty value, so a
		// bare gid= sets mGid to an empty string instead of failing on index 1.
		for(String param : command) {
			if(param.contains("gid=")) { //组团id
				mGid = param.split("gid=", -1)[1];
			} else if(param.contains("cityId=")) { //城市id
				mCityId = param.split("cityId=", -1)[1];
			} else if(param.contains("fromId=")) { //来源id
				mFromId = param.split("fromId=", -1)[1];
			}
		}
		// The detail screen opens right away without fetching data, with the city falling back
		// through getCityID.
		BizIntent intent = new BizIntent(this, BuildNewDetailActivity.class);
		intent.putExtra("city_id", getCityID());
		intent.putExtra("group_id", mGid);
		startActivity(intent);
		overridePendingTransitions();
	}

	/**
	 * 跳转到楼盘地图页面
	 * @param command
	 */
	private void partenBuildMap(String[] command) {
		for(String param : command) {
			if(param.contains("gid=")) { //组团id
				mGid = param.split("gid=", -1)[1];
			} else if(param.contains("cityId=")) { //城市id
				mCityId = param.split("cityId=", -1)[1];
			}
		}
		// The map needs the house's name, price and coordinates, so detail data is fetched first
		// with jumpType 1.
		getBuildDetailData(getCityID(), mGid, 1);
	}

	/**
	 * 跳转到意向报名页面
	 * @param command
	 */
	private void partenSignForIntention(String[] command) {
		for(String param : command) {
			if(param.contains("gid=")) { //组团id
				mGid = param.split("gid=", -1)[1];
			} else if(param.contains("cityId=")) { //城市id
				mCityId = param.split("cityId=", -1)[1];
			}else if(param.contains("joinsource=")) { //报名来源
				mJoinsource = param.split("joinsource=", -1)[1];
			}else if(param.contains("dgId=")){
				mDgId = param.split("dgId=", -1)[1];
			}
		}
		getBuildDetailData(getCityID(), mGid, 2);
	}


	/**
	 * Same parsing as the intention link. Only jumpType 3 differs, and it leads to a sign-up
	 * without apply_type.
	 */
	private void partenSignForLine(String[] command) {
		for(String param : command) {
			if(param.contains("gid=")) { //组团id
				mGid = param.split("gid=", -1)[1];
			} else if(param.contains("cityId=")) { //城市id
				mCityId = param.split("cityId=", -1)[1];
			}else if(param.contains("joinsource=")) { //报名来源
				mJoinsource = param.split("joinsource=", -1)[1];
			}else if(param.contains("dgId=")){
				mDgId = param.split("dgId=", -1)[1];
			}
		}
		getBuildDetailData(getCityID(), mGid, 3);
	}


	/**
	 * Same parsing again. jumpType 4 leads to the paid-card check before the discounted sign-up.
	 */
	private void partenSignForPromotion(String[] command){
		for(String param : command) {
			if(param.contains("gid=")) { //组团id
				mGid = param.split("gid=", -1)[1];
			} else if(param.contains("cityId=")) { //城市id
				mCityId = param.split("cityId=", -1)[1];
			}else if(param.contains("joinsource=")) { //报名来源
				mJoinsource = param.split("joinsource=", -1)[1];
			}else if(param.contains("dgId=")){
				mDgId = param.split("dgId=", -1)[1];
			}
		}
		getBuildDetailData(getCityID(), mGid, 4);
	}

	/**
	 * Fills mCityId lazily when no cityId= was parsed, so the fallback city is also reused by
	 * later links.
	 */
	private String getCityID() {
		if(CommonUtils.isEmpty(mCityId))
			mCityId = ApartmentApplication.getInstance().getCurrentCityId();
		return mCityId;
	}
	
	/**
	 * 请求楼盘详情数据
	 * @param cityId
	 * @param groupId
	 * @param jumpType 1, 跳转到地图页面, 2,跳转到意向报名页面, 3,跳转到排期报名页面, 4,优惠报名
	 */
	private void getBuildDetailData(String cityId, String groupId, final int jumpType) {
		// The dialog is shown only if it exists and is not already visible.
		if(null != mProgressDialog && !mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
		// The logged-in user name, or an empty string when there is none, goes to the detail URL
		// builder as phoneNum.
		String phoneNum = "";
		if(CommonUtils.notEmpty(AccountManger.getInstance().getUserName())){
			phoneNum = AccountManger.getInstance().getUserName();
		}
		new Request<BuildDetailUnit>(this)
		.url(UrlUtils.getBuildDetailInfoUrl(cityId, "", groupId, phoneNum))
		.cache(false)
		.clazz(BuildDetailUnit.class)
		.listener(new ResponseListener<BuildDetailUnit>() {

			// Caching is off and this callback is empty, so only a fresh network result or an
			// error acts.
			@Override
			public void loadFromCache(BuildDetailUnit cacheResponse, long dataTime) {}
			
			@Override
			public void loadFinish(BuildDetailUnit response, long dataTime) {
				if(null != mProgressDialog && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				// The screen opens only with errorCode 0 and data present; anything else shows the
				// retry toast. A jumpType outside 1–4 does nothing.
				if(null != response && response.getErrorCode() == 0 && null != response.getData()) {
					if(jumpType == 1)
						jumpToMap(response.getData());
					else if(jumpType == 2)
						jumpToSignForIntention(response.getData());
					else if(jumpType == 3)
						jumpToSignForLine(response.getData());
					else if(jumpType == 4)
						chenkPromotionToSignUp(response.getData());
				} else {
					CommonUtils.makeToast("抱歉由于网络问题没有获取到数据，请您重新操作~");
				}
			}
			
			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				if(null != mProgressDialog && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				CommonUtils.makeToast("抱歉由于网络问题没有获取到数据，请您重新操作~");
			}
		})
		.exec();
	}
	
	/**
	 * 跳转到地图详情页面
	 * @param data
	 */
	private void jumpToMap(BuildDetailUnit.BuildDetailData data){
		BizIntent mapIntent = new BizIntent(this, DetailMapActivity.class);
		// Without house data the map screen still opens, just without title, price or coordinates.
		if(null != data.getHouse()){
			mapIntent.putExtra("title", data.getHouse().getName());
			mapIntent.putExtra("price", data.getHouse().getRefPrice());
			mapIntent.putExtra("latitude", data.getHouse().getLatitude());
			mapIntent.putExtra("longitude", data.getHouse().getLongitude());
			mapIntent.putExtra("Build_Detail", data.getHouse());
		}
		startActivity(mapIntent);
		overridePendingTransitions();
	}
	
	/**
	 * 跳转到意向报名页面
	 * @param data
	 */
	private void jumpToSignForIntention(BuildDetailUnit.BuildDetailData data){
		Intent intent = new Intent(this, SignUpActivity.class);
		// Missing house or group data only leaves those extras out; the screen still opens.
		if(null != data) {
			if(null != data.getHouse())
				intent.putExtra("CityId", data.getHouse().getCityId() + "");
			if(null != data.getGroup()) {
				intent.putExtra("LineId", data.getGroup().getLineId());
				intent.putExtra("SubTitle", data.getGroup().getTitle());
				intent.putExtra("EndDate", DateUtil.getFormatDate(data.getGroup().getApplyEndDate()));
				intent.putExtra("PerNum", data.getGroup().getSignUpNum());
			}
		}
		// SignUpType 0 plus apply_type 2 is what this intention sign-up sends. The schedule
		// sign-up sends SignUpType 0 without apply_type.
		intent.putExtra("SignUpType", 0);
		intent.putExtra("apply_type", "2");
		intent.putExtra("join_source", mJoinsource);
		intent.putExtra("group_id", mGid);
		startActivity(intent);
		overridePendingTransitions();
		// Reports a referral tag built from this class's BizAlias value, here dgxq-kftbmy.
		String value = getClass().getAnnotation(BizAlias.class).value();
		ApartmentApplication.getInstance().startReferService(value + "-kftbmy");
	}
	
	/**
	 * 跳转到排期报名页面
	 * @param data
	 */
	private void jumpToSignForLine(BuildDetailUnit.BuildDetailData data){
		Intent intent = new Intent(this, SignUpActivity.class);
		if(null != data) {
			if(null != data.getHouse())
				intent.putExtra("CityId", data.getHouse().getCityId() + "");
			if(null != data.getGroup()) {
				intent.putExtra("LineId", data.getGroup().getLineId());
				intent.putExtra("SubTitle", data.getGroup().getTitle());
				intent.putExtra("EndDate", DateUtil.getFormatDate(data.getGroup().getApplyEndDate()));
				intent.putExtra("PerNum", data.getGroup().getSignUpNum());
			}
		}
		intent.putExtra("SignUpType", 0);
		intent.putExtra("join_source", mJoinsource);
		intent.putExtra("group_id", mGid);
		startActivity(intent);
		overridePendingTransitions();
		String value = getClass().getAnnotation(BizAlias.class).value();
		ApartmentApplication.getInstance().startReferService(value + "-kftbmy");
	}

	/**
	 * 优惠报名
	 * @param data
     */
	private void chenkPromotionToSignUp(BuildDetailUnit.BuildDetailData data){
		// With an order activity number, the valid paid cards are checked first. Without one, the
		// sign-up opens with an empty card list, which sends PaymentOrNot 0.
		if(null != data && null != data.getBuyingGroup()) {
			if(CommonUtils.notEmpty(data.getBuyingGroup().getOrderActivityNo())) {
				checkPaymentOrNot(data.getBuyingGroup().getOrderActivityNo(), data);
			}else{
				jumpToPromotionSignUp("", data);
			}
		} else {
			CommonUtils.makeToast("抱歉由于网络问题没有获取到数据，请您重新操作~");
		}
	}

	/**
	 * 跳转到优惠报名页面
	 * @param data
     */
	public void jumpToPromotionSignUp(String homecards, BuildDetailUnit.BuildDetailData data){
		LogUtils.i("homecard", "cardNo:    "+homecards);
		Intent groupIntent = new Intent();
		groupIntent.setClass(this,SignUpActivity.class);
		groupIntent.putExtra("SignUpType", 1);
		groupIntent.putExtra("PaymentOrNot", CommonUtils.isEmpty(homecards) ? "0" : "1");//0:未购买，1:已经购买
		// data must be non-null, since getHouse and getBuyingGroup are called on it without a
		// check.
		if(null != data.getHouse())
			groupIntent.putExtra("CityId", data.getHouse().getCityId() + "");
		BuyingGroupParam param = data.getBuyingGroup();
		groupIntent.putExtra("BuyingGroup",param);
		startActivity(groupIntent);
		overridePendingTransitions();
		String value = getClass().getAnnotation(BizAlias.class).value();
		// This path reports dgxq-yhbm instead of the -kftbmy tag used by the other sign-ups.
		ApartmentApplication.getInstance().startReferService(value + "-yhbm");
	}

	public void checkPaymentOrNot(final String order, final BuildDetailUnit.BuildDetailData data){
		if(null != mProgressDialog && !mProgressDialog.isShowing()){
			mProgressDialog.show();
		}

		Request<CheckPaymentUnit> request = new Request<CheckPaymentUnit>(this);
		request.url(UrlUtils.getCheckCanBuyHomecardOrNotUrl(order)).cache(false)
				.clazz(CheckPaymentUnit.class)
				.method(0)
				.listener(new ResponseListener<CheckPaymentUnit>() {
					@Override
					public void loadFromCache(CheckPaymentUnit cacheResponse, long dataTime) {}

					@Override
					public void loadFinish(CheckPaymentUnit response, long dataTime) {
						if(null != mProgressDialog && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						// The result list must be non-empty. Otherwise the server-error toast
						// shows and no sign-up opens.
						if(null != response && response.getErrorCode() == 0 && null != response.getData() && CommonUtils.notEmpty(response.getData().getResult())){
								//可以进行活动报名
								List<CheckPaymentUnit.CheckPaymentResult> cards = response.getData().getResult();
								StringBuilder sb = new StringBuilder("");
								// Collects the activity numbers of cards whose isEffect is "1".
								// For cards A/1, B/0 and C/1 the builder holds A,C, and the
								// trailing comma is cut below to give A,C.
								for(CheckPaymentUnit.CheckPaymentResult card : cards){//0已过期，1有效
									if("1".equals(card.getIsEffect())){
										sb.append(card.getActivityNo()+",");
									}
								}
								// Needed because with no valid card the builder is empty and
								// replace would get start -1. The empty string then opens the
								// sign-up as unpaid.
								if(sb.length()>0){
									sb.replace(sb.length()-1,sb.length(),"");
								}
								jumpToPromotionSignUp(sb.toString(), data);
						} else {
							showToast(getString(R.string.server_err));
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if(null != mProgressDialog && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						// Network failures show the no_network string, while a bad response shows
						// server_err.
						showToast(getString(R.string.no_network));
					}
				}).exec();
	}
}
