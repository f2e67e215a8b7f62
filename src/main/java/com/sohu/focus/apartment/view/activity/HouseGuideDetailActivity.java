/*
 * Shows one house guide: the article body loads into a ScrollWebView from getContentUrl, while
 * loadItem separately fetches the guide's metadata. refreshView stores that metadata in
 * mHouseGuideData, which enables the share button, sets the follow icon and fills the share
 * bundles. The follow button posts an add or delete request; on success the like flag on the data
 * is flipped, the cached guide response is dropped and the icon is redrawn. ViewClient carries an
 * error flag from onReceivedError to onPageFinished to choose between the net-error view and the
 * success view, and its reload repeats both loads. onCreate must run initView before loadItem,
 * because refreshView writes to views that initView looks up.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.FavResponse;
import com.sohu.focus.apartment.model.houseguide.HouseGuideItem;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseShareActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.ScrollWebView;
import com.sohu.focus.apartment.widget.ShareDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 购房宝典详情
 */
@SuppressLint("NewApi")
public class HouseGuideDetailActivity extends BaseShareActivity implements
		View.OnClickListener, ShareDialog.OnShareTypeListener {
	/**
	 * A new dialog is created for every add or delete request; onKeyDown closes it on back before
	 * any other back handling runs.
	 */
	protected ProgressDialog mProgressDialog = null;
	protected ScrollWebView mWebView;
	protected TextView topCenterTv;
	protected TextView topLeftTv;
	protected ImageView shareIv;
	protected ImageView followIv;

	/**
	 * onActivityResult calls addFavorite when a RESULT_OK result arrives with this request code.
	 */
	public static final int HOUSE_GUIDE_PAGE = 3000;
	/**
	 * Guide id taken from the "house_guide_id" extra; it builds the metadata URL, the content URL,
	 * the favorite parameters, the cache key that gets removed and the result extra.
	 */
	protected String id;
	/**
	 * Read from the "from_meplus" extra; when true, finishActivity may report the id back to the
	 * caller.
	 */
	protected boolean isFromMeplus = false;
	/**
	 * Metadata from the latest loadItem response; it is null until that response arrives or when
	 * the response carries no data, and isLike reports false while it is null.
	 */
	private HouseGuideItem.HouseGuideData mHouseGuideData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopping_guide_detail);
		id = getIntent().getStringExtra("house_guide_id");
		// initView looks up shareIv and followIv, which refreshView (called from loadItem's
		// callbacks) uses, so this order must hold.
		initData();
		initView();
		loadItem();
		// mShareDialog comes from the base class; with this listener, each share target the user
		// picks logs its own analytics event.
		mShareDialog.setOnShareTypeListener(this);
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		MobclickAgent.onEvent(HouseGuideDetailActivity.this, "导购详情页");
		isFromMeplus = getIntent().getBooleanExtra("from_meplus", false);
	}

	/**
	 * 加载宝典数据
	 */
	protected void loadItem() {
		Request<HouseGuideItem> req = new Request<HouseGuideItem>(this);
		// The request is built with cache(false), but both the cache and network callbacks route
		// to refreshView, so whichever arrives updates the state.
		req.url(UrlUtils.getHouseGuideUrl(id)).cache(false)
				.clazz(HouseGuideItem.class)
				.listener(new ResponseListener<HouseGuideItem>() {

					@Override
					public void loadFromCache(HouseGuideItem response,
							long dataTime) {
						refreshView(response);
					}

					@Override
					public void loadFinish(HouseGuideItem response,
							long dataTime) {
						refreshView(response);
					}

					// Load errors leave mHouseGuideData unset, so the share button stays disabled
					// as initView left it.
					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
					}

				}).exec();
	}

	protected void refreshView(BaseResponse response) {
		// The cast expects every response here to be a HouseGuideItem; getData may still return
		// null.
		mHouseGuideData = ((HouseGuideItem) response).getData();
		// Share is enabled only when data exists, because every share bundle getter reads fields
		// of mHouseGuideData.
		shareIv.setEnabled(mHouseGuideData != null);
		if (mHouseGuideData != null) {
			setLikeStatus(mHouseGuideData.isIsLike());
		}
	}

	/**
	 * 初始化webview
	 */
	public final void initView() {
		// These calls register the views for the base class's loading states; onRefresh then shows
		// the refresh view until onPageFinished switches to success or net error.
		setSucceedView(R.id.guide_webview);
		setRefreshView(R.id.guide_refreshview);
		setCustomFailedView(R.id.guide_failedview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		onRefresh();
		topCenterTv = (TextView) findViewById(R.id.guide_topview_center);
		topCenterTv.setText(getString(R.string.shopping_guide_detail));
		topCenterTv.setVisibility(View.VISIBLE);
		topLeftTv = (TextView) findViewById(R.id.guide_topview_left);
		topLeftTv.setOnClickListener(this);
		shareIv = (ImageView) findViewById(R.id.guide_rightview_share);
		shareIv.setOnClickListener(this);
		shareIv.setEnabled(false);
		followIv = (ImageView) findViewById(R.id.guide_rightview_follow);
		followIv.setOnClickListener(this);
		mWebView = (ScrollWebView) findViewById(R.id.guide_webview);
		WebSettings settings = mWebView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(false);
		settings.setBlockNetworkImage(true); // 页面加载完成前不加载网络图片
		try {
			// On API 17 and lower, these named JavaScript interfaces are removed; any exception
			// from the removal is swallowed so setup continues.
			if (Build.VERSION.SDK_INT <= 17) {
				mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
				mWebView.removeJavascriptInterface("accessibility");
				mWebView.removeJavascriptInterface("accessibilityTraversal");
			}
		} catch (Exception e) {
		}
		mWebView.setWebViewClient(new ViewClient(this));
		// Any key-down stops the current load; back moves through the WebView history and consumes
		// the event, otherwise false lets the activity handle the key.
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (mWebView != null) {
						mWebView.stopLoading();
					}
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& mWebView.canGoBack()) {
						mWebView.goBack();
						return true;
					}
				}
				return false;
			}
		});
		// Returning true consumes long presses, so the WebView's own long-press handling never
		// runs.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mWebView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {

			}
		});
		// Downloads are not fetched in the page; the URL is handed to an ACTION_VIEW intent
		// instead.
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		checkWebViewSetting();
		mWebView.setInitialScale(100);
		String url = getContentUrl();
		LogUtils.v("web url--->" + url);
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_topview_left:
			// finishActivity only sets the result, so it must run before scrollToFinishActivity.
			finishActivity();
			scrollToFinishActivity();
			break;
		case R.id.guide_rightview_follow:
			clickFavorite();
			break;
		case R.id.guide_rightview_share:
			MobclickAgent.onEvent(HouseGuideDetailActivity.this, "宝典分享");
			showShareDialog();
			break;
		}
	}

	/**
	 * Reads mHouseGuideData directly; it is reached through the share button, which refreshView
	 * enables only once data is present.
	 */
	@Override
	protected Bundle getWeichatTimeLineShareData() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url",
				mHouseGuideData.getShareUrl());
		bundle.putString("share_title",
				mHouseGuideData.getTitle());
		bundle.putString("share_description",
				mHouseGuideData.getSummary());
		bundle.putString("share_pic_url",
				mHouseGuideData.getPicUrl());
		return bundle;
	}

	@Override
	protected Bundle getQQShareInfo() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url", mHouseGuideData.getShareUrl());
		bundle.putString("share_title", mHouseGuideData.getTitle());
		bundle.putString("share_description",
				mHouseGuideData.getSummary());
		bundle.putString("share_pic_url",
				mHouseGuideData.getPicUrl());
		return bundle;
	}

	@Override
	protected Bundle getWeiboShareInfo() {
		Bundle bundle = new Bundle();
		bundle.putInt("share_content_type",
				SHARE_CONTENT_TYPE.TYPE_HOUSE_GUIDE.getShareType());
		bundle.putString("biz_id", id);
		bundle.putString("city_id", "1");
		// The Weibo text is the title in 【】 brackets followed by the summary, so title "A" and
		// summary "B" give "【A】B".
		final String shareContent = "【" + mHouseGuideData.getTitle() + "】"
				+ mHouseGuideData.getSummary();
		bundle.putString("weibo_content", shareContent);
		return bundle;
	}

	@Override
	protected Bundle getToWeichatShareData() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url",
				mHouseGuideData.getShareUrl());
		bundle.putString("share_title",
				mHouseGuideData.getTitle());
		bundle.putString("share_description",
				mHouseGuideData.getSummary());
		bundle.putString("share_pic_url",
				mHouseGuideData.getPicUrl());
		return bundle;
	}

	@Override
	protected String getWeiboSharePicUrl() {
		return mHouseGuideData.getPicUrl();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode == HOUSE_GUIDE_PAGE) {
			addFavorite();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	/**
	 * 点击收藏
	 */
	protected final void clickFavorite() {
		// With no data loaded, isLike is false, so a tap always tries to add.
		if (isLike()) {
			deleteFavorite();
		} else {
			addFavorite();
		}
	}

	/**
	 * 添加收藏
	 */
	protected final void addFavorite() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
		Request<FavResponse> req = new Request<FavResponse>(this);
		req.url(UrlUtils.getFavAddUrl()).cache(false)
				.clazz(FavResponse.class).method(1)
				.postContent(getAddFavoriteParams())
				.listener(new ResponseListener<FavResponse>() {
					@Override
					public void loadFinish(FavResponse response, long dataTime) {
						if (null != mProgressDialog
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// An error code of 0 means success: setIsLike updates the data and clears
						// the cache, and setLikeNum redraws the icon.
						if (response.getErrorCode() == 0) {
							setIsLike(true);
							setLikeNum(true);
						} else {
							CommonUtils
									.makeToast(getString(R.string.network_problem_txt));
						}
					}

					@Override
					public void loadFromCache(FavResponse cacheResponse,
							long dataTime) {

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (null != mProgressDialog
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						CommonUtils
								.makeToast(getString(R.string.network_problem_txt));
					}

				}).exec();
	}

	/**
	 * 删除收藏
	 */
	protected final void deleteFavorite() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
		Request<BaseResponse> req = new Request<BaseResponse>(this);
		req.url(UrlUtils.getFavDeleteUrl())
				.cache(false)
				.clazz(BaseResponse.class)
				.postContent(getDeleteFavoriteParams())
				.method(1)
				.listener(new ResponseListener<BaseResponse>() {

					@Override
					public void loadFinish(BaseResponse response, long dataTime) {
						if (null != mProgressDialog
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// The delete request mirrors the add request, except that success sets the
						// like state to false.
						if (0 == response.getErrorCode()) {
							setIsLike(false);
							setLikeNum(false);
						} else {
							CommonUtils
									.showCustomToast(getString(R.string.network_problem_txt));
						}
					}

					@Override
					public void loadFromCache(BaseResponse cacheResponse,
							long dataTime) {

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (null != mProgressDialog
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						CommonUtils
								.showCustomToast(getString(R.string.network_problem_txt));
					}

				}).exec();
	}

	/**
	 * Logs an analytics event each time the add parameters are built, which happens once per add
	 * request.
	 */
	protected String getAddFavoriteParams() {
		MobclickAgent.onEvent(HouseGuideDetailActivity.this, "宝典添加收藏");
		return UrlUtils.getFavAddUrlParams(2, id, "0");
	}

	protected void setIsLike(boolean like) {
		if (mHouseGuideData != null) {
			mHouseGuideData.setIsLike(like);
		}
		// The cached response for this guide's URL is removed so a later load cannot show the old
		// like state.
		RequestLoader.getInstance().getRequestQueue()
				.removeCache(UrlUtils.getHouseGuideUrl(id));
	}

	protected String getDeleteFavoriteParams() {
		MobclickAgent.onEvent(HouseGuideDetailActivity.this, "宝典取消收藏");
		return UrlUtils.getFavDeleteUrlParams(2, id);
	}

	/**
	 * Empty hook that initView calls just before loadUrl; subclasses can override it to adjust the
	 * WebView.
	 */
	protected void checkWebViewSetting() {
	}

	/**
	 * The icon is redrawn only when followIv exists; b is the new liked state.
	 */
	protected void setLikeNum(boolean b) {
		if (followIv != null) {
			setLikeStatus(b);
		}
	}

	/**
	 * Stores the status in the application under the key "house_guide_id" followed by the id.
	 */
	protected void saveFav(boolean b, int num) {
		ApartmentApplication.getInstance().saveItemStatus(
				"house_guide_id" + id, b, num);
	}

	protected void setLikeStatus(boolean isLike) {
		if (isLike) {
			// The bounds are set to the drawable's minimum width and height before it replaces the
			// follow icon.
			Drawable img_on = getResources().getDrawable(
					R.drawable.promotion_detail_useful_pressed);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(),
					img_on.getMinimumHeight());
			followIv.setImageDrawable(img_on);
		} else {
			Drawable img_off = getResources().getDrawable(
					R.drawable.promotion_detail_useful_unpressed);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),
					img_off.getMinimumHeight());
			followIv.setImageDrawable(img_off);
		}
	}

	protected boolean isLike() {
		return mHouseGuideData != null ? mHouseGuideData.isIsLike() : false;
	}

	protected void finishActivity() {
		// A result is returned only for a launch from meplus with loaded data that is no longer
		// liked, so the caller receives the id of a guide that was unliked here.
		if (isFromMeplus && mHouseGuideData != null && !isLike()) {
			Intent intent = new Intent();
			intent.putExtra("house_guide_id", id);
			setResult(RESULT_OK, intent);
		}
	}

	protected String getContentUrl() {
		// The content URL is built from the id and the current screen width from the application.
		return UrlUtils.getHouseGuideContentUrl(id, ApartmentApplication
				.getInstance().getScreenWidth());
	}

	class ViewClient extends WebViewClient {

		/**
		 * Set in onReceivedError, read in onPageFinished, and reset by the reload callback.
		 */
		private boolean error;

		/**
		 * 防止加载网页时调起系统浏览器
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// A URL that contains "tel:" anywhere is ignored; every other URL loads in this same
			// WebView, and returning true means the WebView never navigates on its own.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {

			super.onLoadResource(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mWebView == null) {
				LogUtils.e("mWebView == null");
			} else {
				if (mWebView.getSettings() == null) {
					LogUtils.e("mWebView.getSettings() == null");
				}
			}
			// Network images, blocked in initView, are allowed again once the page has finished.
			mWebView.getSettings().setBlockNetworkImage(false);
			// After an error, the net-error view appears with a reload action that clears the
			// flag, refetches the metadata and reloads the content URL.
			if (error) {
				onNetError(new ILoadingState.onReloadListener() {

					@Override
					public void onReload() {
						error = false;
						loadItem();
						final String url = getContentUrl();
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
			// Each page start, including links followed inside the page, shows the refresh view
			// again.
			onRefresh();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (mWebView != null) {
				// Loading is stopped and the flag set; onPageFinished still runs afterwards and
				// shows the net-error view.
				mWebView.stopLoading();
			}
			error = true;
		}

		public ViewClient(Context context) {
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}
	}

	/**
	 * 判断是否新版本首次进入购房宝典
	 */
	private boolean isFirstUseHouseGuide() {
		// The key is the version name plus "house_guide": the first call for a version finds no
		// key, saves 1 and returns true, and later calls return false.
		if (PreferenceManger
				.getInstance()
				.containsDefaultValue(
						getString(R.string.version_name) + "house_guide")) {
			return false;
		} else {
			PreferenceManger.getInstance().saveDefaultData(
					getString(R.string.version_name) + "house_guide", 1);
			return true;
		}
	}

	/**
	 * 下载监听listener
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * 返回键优先关闭正在显示的进度框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Because the event is consumed, the first back press closes only the dialog; the next one
		// reaches the base handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onShareTypeToWeiBo() {
		// Each share-target callback only logs an analytics event naming that target.
		MobclickAgent.onEvent(HouseGuideDetailActivity.this, "宝典分享到微博");
	}

	@Override
	public void onShareTypeToWeiChat() {
		MobclickAgent.onEvent(HouseGuideDetailActivity.this, "宝典分享微信");
	}

	@Override
	public void onShareTypeToWeiChatCircle() {
		MobclickAgent.onEvent(HouseGuideDetailActivity.this, "宝典分享到朋友圈");
	}

	@Override
	public void onShareTypeToQQ() {
		MobclickAgent.onEvent(HouseGuideDetailActivity.this, "宝典分享到QQ好友");
	}
}
