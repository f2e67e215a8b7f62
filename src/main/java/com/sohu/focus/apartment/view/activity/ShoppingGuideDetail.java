/*
 * Shows a shopping-guide detail page on top of HouseGuideDetailActivity: initData reads the guide
 * id, city and type from the intent, loadItem fetches a PromotionItem, and refreshView stores its
 * data for the like, favorite and share hooks to read. The follow and share buttons stay disabled
 * until a response with data arrives. The page's JavaScript calls the inner PromotionBuild bridge
 * to dial a number, open a building, or ask a question. Asking while logged out saves the city and
 * building in mTempCityId/mTempBuild and starts login, and onActivityResult replays the question
 * with them.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.promotion.PromotionItem;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseShareActivity;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

@BizAlias("dgxq")
public class ShoppingGuideDetail extends HouseGuideDetailActivity implements View.OnClickListener{

	/**
	 * Null until refreshView receives a response; isLike and setIsLike check for null before using
	 * it.
	 */
	private PromotionItem.PromotionItemData mItemData;

	private String mCityId;
	private String mEditor;
	/**
	 * Favorite type sent in the add and delete favorite params.
	 */
	private int mPromotionType;
	
	/**
	 * Request code for the login screen; onActivityResult matches it to resume a pending question.
	 */
	private static final int REQUEST_CODE_LOG_IN = 0x65;
	
	/**
	 * Arguments of a question() call that was held up by the login prompt; set by the dialog's
	 * login button and read back in onActivityResult.
	 */
	private String mTempCityId;
	private String mTempBuild;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initData() {
		MobclickAgent.onEvent(this, "导购详情页");
		id = getIntent().getStringExtra("promotion_id");
		mCityId = getIntent().getStringExtra("city_id");
		mPromotionType = getIntent().getIntExtra("promotion_type", 0);
		// getIntExtra yields 0 when the extra is absent, so a missing value and an explicit 0 both
		// become type 6.
		if (mPromotionType == 0) {
			mPromotionType = 6;
		}
		isFromMeplus = getIntent().getBooleanExtra("from_meplus",false);
		// A missing or empty city id falls back to the app's current city.
		if(TextUtils.isEmpty(mCityId)){
			mCityId = ApartmentApplication.getInstance().getCurrentCityId();
		}
		// Follow and share start disabled while mItemData is still null; loadFinish enables them
		// once data arrives.
		setTopViewStatus(false);
	}

	@Override
	protected void loadItem() {
		Request<PromotionItem> req = new Request<PromotionItem>(this);
		// Caching is off here, and this same URL is the cache key that setIsLike clears.
		req.url(UrlUtils.getProposeUrl(id, mCityId))
		.cache(false).clazz(PromotionItem.class)
		.listener(new ResponseListener<PromotionItem>() {

			@Override
			public void loadFromCache(PromotionItem cacheResponse,
					long dataTime) {
				// A cached result refreshes the data but does not enable the top buttons.
				refreshView(cacheResponse);
			}

			@Override
			public void loadFinish(PromotionItem response, long dataTime) {
				// A null response or one without data leaves the buttons disabled, and loadError
				// does nothing, so a failed load leaves the page inert.
				if(response != null && response.getData() != null){
					setTopViewStatus(true);
					refreshView(response);
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
			}
		});
		req.exec();
	}
	
	@Override
	protected String getContentUrl() {
		return UrlUtils.getProposeContentUrl(id, mCityId);
	}

	@Override
	protected void refreshView(BaseResponse response) {
		// The cast relies on loadItem having requested PromotionItem.class.
		mItemData = ((PromotionItem)response).getData();
		if(mItemData != null){
			setLikeStatus(mItemData.isIsLike());
			// The editor id is kept as a string because getAddFavoriteParams passes it along with
			// the favorite request.
			mEditor = mItemData.getEditId()+"";
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void checkWebViewSetting() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The PromotionBuild bridge is only attached on API 17 (JELLY_BEAN_MR1) or later, so older
		// devices get no bridge object in the page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(new PromotionBuild(), "PromotionBuild");
		}
		try {
			int sdkVersion = Build.VERSION.SDK_INT;
			// On API 17 or lower these built-in interfaces are removed, and any exception is
			// ignored; on API 17 exactly, both this and the bridge step run.
			if (sdkVersion <= 17) {
				mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
				mWebView.removeJavascriptInterface("accessibility");
				mWebView.removeJavascriptInterface("accessibilityTraversal");
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected boolean isLike() {
		return mItemData != null ? mItemData.isIsLike() : false;
	}

	@Override
	protected void setIsLike(boolean like) {
		if (mItemData != null) {
			mItemData.setIsLike(like);
			// Drops the cached detail entry for this guide once the like state changes locally.
			RequestLoader.getInstance().getRequestQueue()
				.removeCache(UrlUtils.getProposeUrl(id, mCityId));
		}
	}

	@Override
	protected void setLikeNum(boolean like){
		// After the base update, the page's own counter is bumped through its userLike plusFn or
		// minusFn functions.
		super.setLikeNum(like);
		if(like)
			mWebView.loadUrl("javascript:userLike.plusFn()");
		else
			mWebView.loadUrl("javascript:userLike.minusFn()");
	}
	
	@Override
	protected Bundle getWeichatTimeLineShareData() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url", mItemData.getShareUrl());
		bundle.putString("share_title", mItemData.getTitle());
		bundle.putString("share_description", mItemData.getPromotion());
		bundle.putString("share_pic_url", mItemData.getPic());
		return bundle;
	}
	
	@Override
	protected Bundle getWeiboShareInfo() {
		Bundle bundle = new Bundle();
		bundle.putInt("share_content_type", BaseShareActivity.SHARE_CONTENT_TYPE.TYPE_BUILD_PROPOSE.getShareType());
		bundle.putString("biz_id", id);
		bundle.putString("city_id", mCityId);
		bundle.putString("weibo_content", "《" + mItemData.getTitle()+"》");
		return bundle;
	}
	
	@Override
	protected Bundle getToWeichatShareData() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url",  mItemData.getShareUrl());
		bundle.putString("share_title", mItemData.getTitle());
		bundle.putString("share_description", mItemData.getPromotion());
		bundle.putString("share_pic_url", mItemData.getPic());
		return bundle;
	}
	
	@Override
	protected Bundle getQQShareInfo() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url",  mItemData.getShareUrl());
		bundle.putString("share_title", mItemData.getTitle());
		bundle.putString("share_description", mItemData.getPromotion());
		bundle.putString("share_pic_url", mItemData.getPic());
		return bundle;
	}

	@Override
	protected String getAddFavoriteParams(){
		MobclickAgent.onEvent(this, "导购添加收藏");
		return UrlUtils.getFavAddUrlParams(mPromotionType, id, mEditor);
	}

	@Override
	protected String getDeleteFavoriteParams(){
		MobclickAgent.onEvent(this, "导购取消收藏");
		return UrlUtils.getFavDeleteUrlParams(mPromotionType, id);
	}
	
	@Override
	protected void saveFav(boolean isFav, int num) {
		// The key is "promotion_id" joined with the id, e.g. id "123" gives "promotion_id123".
		ApartmentApplication.getInstance().saveItemStatus("promotion_id" + id, isFav, num);
	}
	
	@Override
	protected String getWeiboSharePicUrl() {
		return mItemData.getPic();
	}
	
	class PromotionBuild{
		public PromotionBuild() {
		}

		/**
		 * Does nothing for an empty number. Otherwise it trims, drops hyphens and turns 转 into
		 * ",,", e.g. "400-800-1234转56" becomes "4008001234,,56"; the raw number is logged and
		 * passed on with the converted dial string.
		 */
		public void call(String phoneNum) {
			if (CommonUtils.notEmpty(phoneNum)) {
				String str = phoneNum.trim().replaceAll("-", "");
				String str2 = str.replaceAll("转", ",,");
				StatisticProxy.saveStatisticCallPhone400(ShoppingGuideDetail.this, phoneNum, mCityId, 
						ShoppingGuideDetail.this.id);
				CommonUtils.dialPhoneDirect(ShoppingGuideDetail.this, phoneNum, str2);
			}
		}

		/**
		 * Logs the move with this guide's id, then opens BuildNewDetailActivity with the building
		 * id, name and city given by the page.
		 */
		public void enter(String cityId, String buildId, String buildName) {
			StatisticProxy.saveStatisticProposeToBuild(ShoppingGuideDetail.this, buildId, cityId, id);
			BizIntent intent = new BizIntent(ShoppingGuideDetail.this, BuildNewDetailActivity.class);
			intent.putExtra("build_id", buildId);
			intent.putExtra("title", buildName);
			intent.putExtra("city_id", cityId);
			startActivity(intent);
			overridePendingTransitions();
		}

		public void question(final String cityId, final String buildId){
			// When logged out, only the dialog's login button saves the arguments and starts
			// login; cancel drops the question.
			if(!AccountManger.getInstance().isLoginState()){
				new FocusAlertDialog.Builder(ShoppingGuideDetail.this).setTitle("咨询请先登录")
				.setCancelable(true).setPositiveButton(R.string.login, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mTempCityId = cityId;
						mTempBuild = buildId;
						Intent intent = new Intent(ShoppingGuideDetail.this.getString(R.string.action_log_in));
						startActivityForResult(intent, REQUEST_CODE_LOG_IN);
					}
				}).setNegativeButton(R.string.cancel,null).create().show();
			}else if(mItemData != null){
				StatisticProxy.saveStatisticQuestion(cityId,
						buildId, String.valueOf(mItemData.getId()));
				Intent intent = new Intent(ShoppingGuideDetail.this,
						QuestionPublish.class);
				// QuestionPublish receives the ids as ints, so the strings must parse as decimal
				// integers, otherwise parseInt throws NumberFormatException.
				int int_cityId = Integer.parseInt(cityId);
				int int_buildId = Integer.parseInt(buildId);
				intent.putExtra("city_id", int_cityId);
				intent.putExtra("build_id", int_buildId);
				intent.putExtra("promotion_id", id);
				ShoppingGuideDetail.this.startActivity(intent);
				overridePendingTransitions();
			}
		}
	}
	
	@Override
	protected void finishActivity() {
		// Returns RESULT_OK with the guide's ids only when the page was opened with from_meplus,
		// its data loaded, and it is no longer liked.
		if(isFromMeplus && mItemData != null && !isLike()){
			Intent intent = new Intent();
			intent.putExtra("promotion_id", id);
			intent.putExtra("city_id", mCityId);
			intent.putExtra("promotion_type", mPromotionType);
			setResult(RESULT_OK, intent);
		}
		getIntent().getBooleanExtra("from_push", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_LOG_IN){
			// Only a successful login resumes the question. A fresh PromotionBuild works because
			// the bridge keeps no state of its own and reads the outer fields.
			if(resultCode == RESULT_OK){
				PromotionBuild propotion = new PromotionBuild();
				propotion.question(mTempCityId, mTempBuild);
			}
		}
	}

	/**
	 * Each share handler logs its own event name, then records the same share statistic with the
	 * city and guide id.
	 */
	@Override
	public void onShareTypeToWeiBo() {
		MobclickAgent.onEvent(this, "导购微博分享");
		StatisticProxy.saveStatisticShareData(this, mCityId, id);
	}

	@Override
	public void onShareTypeToWeiChat() {
		MobclickAgent.onEvent(this, "导购微信分享");
		StatisticProxy.saveStatisticShareData(this, mCityId, id);
	}

	@Override
	public void onShareTypeToWeiChatCircle() {
		MobclickAgent.onEvent(this, "导购朋友圈分享");
		StatisticProxy.saveStatisticShareData(this, mCityId, id);
	}

	@Override
	public void onShareTypeToQQ() {
		MobclickAgent.onEvent(this, "导购QQ分享");
		StatisticProxy.saveStatisticShareData(this, mCityId, id);
	}
	
	/**
	 * Enables or disables the follow and share buttons together.
	 */
	private void setTopViewStatus(boolean status){
		if(status){
			findViewById(R.id.guide_rightview_follow).setEnabled(true);
		    findViewById(R.id.guide_rightview_share).setEnabled(true);
		}else{
			findViewById(R.id.guide_rightview_follow).setEnabled(false);
		    findViewById(R.id.guide_rightview_share).setEnabled(false);
		}
	}
}
