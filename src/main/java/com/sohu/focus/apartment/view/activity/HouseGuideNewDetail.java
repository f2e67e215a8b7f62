/*
 * Shows one house-guide article, picked by the "house_guide_id" intent extra, in a web view and
 * lets the user like (favorite) or share it. onCreate runs initData, initView and loadItem in that
 * order: initView starts the article page load, while loadItem fetches the item's metadata into
 * mHouseGuideData. mHouseGuideData is shared state: it drives the like icon, the add-or-delete
 * choice in clickFavorite, the share bundles and the result set on finish. ViewClient switches the
 * base class's loading, success and network-error views as the page loads, and offers a reload on
 * error.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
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
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseShareActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.apartment.widget.ScrollWebView;
import com.sohu.focus.apartment.widget.ShareDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class HouseGuideNewDetail extends BaseShareActivity implements
		View.OnClickListener, ShareDialog.OnShareTypeListener {

	/**
	 * Found in initView; ViewClient and the key listener also use it to stop loading, reload or
	 * navigate back.
	 */
	private ScrollWebView mWebView;
	protected TextView topLeftTv;
	protected TextView topCenterTv;
	private ImageView shareIv;
	private ImageView followIv;
	protected String id;
	/**
	 * Replaced by a new dialog on each favorite request and dismissed in both the success and the
	 * error callbacks.
	 */
	protected ProgressDialog mProgressDialog = null;
	/**
	 * Request code checked in onActivityResult; a RESULT_OK answer with this code retries
	 * addFavorite.
	 */
	public static final int HOUSE_GUIDE_PAGE = 3000;
	/**
	 * Stays null until a metadata response with data arrives; until then the share button does
	 * nothing and isLike reports false.
	 */
	private HouseGuideItem.HouseGuideData mHouseGuideData;
	/**
	 * Only read by finishActivity; nothing in this class sets it to true.
	 */
	protected boolean isFromMeplus = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before loadItem, because refreshView paints followIv, which initView
		// looks up.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopping_guide_detail);
		id = getIntent().getStringExtra("house_guide_id");
		initData();
		initView();
		loadItem();
		// mShareDialog comes from the base class; registering here routes share-target picks to
		// the onShareType callbacks, which only log analytics events.
		mShareDialog.setOnShareTypeListener(this);
	}
	
	protected void initData() {
		MobclickAgent.onEvent(this, "\u65b0\u95fb\u8be6\u60c5\u9875");
	}

	protected void loadItem() {
		Request<HouseGuideItem> req = new Request<HouseGuideItem>(this);
		req.url(UrlUtils.getHouseGuideUrl(id)).cache(false)
				.clazz(HouseGuideItem.class)
				.listener(new ResponseListener<HouseGuideItem>() {
					@Override
					public void loadFromCache(HouseGuideItem response,
							long dataTime) {
						// A cached response and a fresh one both refresh the like state the same
						// way.
						refreshView(response);
					}

					@Override
					public void loadFinish(HouseGuideItem response,
							long dataTime) {
						refreshView(response);
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
					}
				}).exec();
	}

	protected void refreshView(BaseResponse response) {
		// The cast holds because loadItem requests HouseGuideItem.class; null data leaves the like
		// icon as it was.
		mHouseGuideData = ((HouseGuideItem) response).getData();
		if (mHouseGuideData != null) {
			setLikeStatus(mHouseGuideData.isIsLike());
		}
	}

	protected String getContentUrl() {
		// The content URL carries the device screen width, so the server can size the page to the
		// screen.
		return UrlUtils.getHouseGuideContentUrl(id, ApartmentApplication
				.getInstance().getScreenWidth());
	}

	@SuppressWarnings("deprecation")
	public final void initView() {
		setSucceedView(R.id.guide_webview);
		setRefreshView(R.id.guide_refreshview);
		setCustomFailedView(R.id.guide_failedview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		// Shows the refresh (loading) view before the page starts loading.
		onRefresh();
		topCenterTv = (TextView) findViewById(R.id.guide_topview_center);
		topCenterTv.setText("\u8d2d\u623f\u5b9d\u5178");
		topCenterTv.setVisibility(View.VISIBLE);
		topLeftTv = (TextView) findViewById(R.id.guide_topview_left);
		topLeftTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishClick();
			}
		});
		shareIv = (ImageView) findViewById(R.id.guide_rightview_share);
		shareIv.setOnClickListener(this);
		followIv = (ImageView) findViewById(R.id.guide_rightview_follow);
		followIv.setOnClickListener(this);
		mWebView = (ScrollWebView) findViewById(R.id.guide_webview);
		// Images are blocked here and unblocked in onPageFinished, so the page text appears before
		// its network images load.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setBlockNetworkImage(true);

		// Remove the JavaScript interfaces that older WebView versions expose by default
		try {
			if (Build.VERSION.SDK_INT <= 17) {
				mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
				mWebView.removeJavascriptInterface("accessibility");
				mWebView.removeJavascriptInterface("accessibilityTraversal");
			}
		} catch (Exception e) {
		}

		mWebView.setWebViewClient(new ViewClient(this));
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key-down stops a load in progress; only Back with web history goes back and
				// consumes the event, and otherwise returning false lets the activity handle Back.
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

		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Consuming the long click keeps the web view's default long-press behaviour from
				// running.
				return true;
			}
		});

		mWebView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
			}
		});

		// A scale of 100 means 100 percent, so the page opens at its natural size rather than the
		// view's own fit-to-width scaling.
		mWebView.setInitialScale(100);
		String url = getContentUrl();
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finishClick();
			break;

		case R.id.guide_rightview_follow:
			clickFavorite();
			break;

		case R.id.guide_rightview_share:
			MobclickAgent.onEvent(this, "\u65b0\u95fb\u5206\u4eab");
			// Sharing needs mHouseGuideData, because every share bundle reads it without a null
			// check, so the share tap is ignored until metadata has loaded.
			if (mHouseGuideData == null) {
				break;
			}
			showShareDialog();
			break;
		default:
			break;
		}
	}

	protected boolean isLike() {
		// With no metadata loaded this returns false, so clickFavorite then adds rather than
		// deletes.
		return mHouseGuideData != null ? mHouseGuideData.isIsLike() : false;
	}

	protected String getAddFavoriteParams() {
		// Logs the analytics event as it builds the POST body, so each add attempt is counted
		// once.
		MobclickAgent.onEvent(this, "\u5b9d\u5178\u6dfb\u52a0\u6536\u85cf");
		return UrlUtils.getFavAddUrlParams(2,
				id, "0");
	}

	protected void setIsLike(boolean like) {
		if (mHouseGuideData != null) {
			mHouseGuideData.setIsLike(like);
		}
		// Drops any cached response for the guide URL so that a cached copy cannot bring back the
		// old like state.
		RequestLoader.getInstance().getRequestQueue()
				.removeCache(UrlUtils.getHouseGuideUrl(id));
	}

	protected String getDeleteFavoriteParams() {
		MobclickAgent.onEvent(this, "\u5b9d\u5178\u53d6\u6d88\u6536\u85cf");
		return UrlUtils.getFavDeleteUrlParams(
				2, id);
	}

	protected final void clickFavorite() {
		// Toggles on the locally held state: a liked item is deleted, anything else is added.
		if (isLike()) {
			deleteFavorite();
		} else {
			addFavorite();
		}
	}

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
					public void loadFromCache(BaseResponse response,
							long dataTime) {
					}

					@Override
					public void loadFinish(BaseResponse response, long dataTime) {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// An error code of 0 means success; only then are the stored flag and the
						// icon switched to unliked.
						if (response.getErrorCode() == 0) {
							setIsLike(false);
							setLikeNum(false);
						} else {
							CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
					}
				}).exec();
	}

	protected void setLikeNum(boolean b) {
		// Skips the icon update if initView has not yet found followIv.
		if (followIv != null) {
			setLikeStatus(b);
		}
	}

	@SuppressWarnings("deprecation")
	protected void setLikeStatus(boolean isLike) {
		if (isLike) {
			Drawable img_on = getResources().getDrawable(
					R.drawable.promotion_detail_useful_pressed);
			// Bounds are set to the drawable's own minimum size, for example 0,0 to 48,48 for a 48
			// by 48 image.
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

	protected final void addFavorite() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
		Request<FavResponse> req = new Request<FavResponse>(this);
		req.url(UrlUtils.getFavAddUrl())
				.cache(false)
				.clazz(FavResponse.class)
				.method(1)
				.postContent(getAddFavoriteParams())
				.listener(new ResponseListener<FavResponse>() {
					@Override
					public void loadFromCache(FavResponse response, long dataTime) {
					}

					@Override
					public void loadFinish(FavResponse response, long dataTime) {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// Success (error code 0) marks the item liked and fills the icon;
						// otherwise a toast is shown and the state is left unchanged.
						if (response.getErrorCode() == 0) {
							setIsLike(true);
							setLikeNum(true);
						} else {
							CommonUtils.makeToast(getString(R.string.network_problem_txt));
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						CommonUtils.makeToast(getString(R.string.network_problem_txt));
					}
				}).exec();
	}

	/**
	 * Called only after the share button's null check, so mHouseGuideData is present here.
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
		bundle.putString("share_pic_url", mHouseGuideData.getPicUrl());
		return bundle;
	}

	@Override
	protected Bundle getWeiboShareInfo() {
		Bundle bundle = new Bundle();
		bundle.putInt("share_content_type",
				SHARE_CONTENT_TYPE.TYPE_HOUSE_GUIDE.getShareType());
		bundle.putString("biz_id", id);
		// The biz id is the guide id from the intent, and the city id is fixed.
		bundle.putString("city_id", "1");
		// For title "A" and summary "B" the Weibo text is "【A】B".
		String shareContent = "【" + mHouseGuideData.getTitle() + "】"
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

	/**
	 * Tracks one error flag across a page load: onReceivedError sets it, and onPageFinished reads
	 * it to choose the net-error or success view.
	 */
	class ViewClient extends WebViewClient {

		private boolean error;

		public ViewClient(Context context) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL containing "tel:" is neither loaded nor passed on, because true is returned
			// anyway; every other URL is loaded in this same web view.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Lifts the image block set in initView now that the page text is done.
			mWebView.getSettings().setBlockNetworkImage(false);
			if (error) {
				onNetError(new ILoadingState.onReloadListener() {
					@Override
					public void onReload() {
						// The reload clears the flag first, then fetches the metadata and the page
						// again, so a later successful load reaches onSucceed.
						error = false;
						loadItem();
						String url = getContentUrl();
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
			// Each page start, including in-page navigations, shows the refresh view again.
			onRefresh();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (mWebView != null) {
				// Stops the failing load; onPageFinished still follows and shows the net-error
				// view because error is now true.
				mWebView.stopLoading();
			}
			error = true;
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

	protected void finishActivity() {
		// Sets a result only when opened with isFromMeplus, metadata has loaded and the item is no
		// longer liked; the result carries the guide id with RESULT_OK.
		if (isFromMeplus && mHouseGuideData != null) {
			if (!isLike()) {
				Intent intent = new Intent();
				intent.putExtra("house_guide_id", id);
				setResult(RESULT_OK, intent);
			}
		}
	}

	@Override
	public void finish() {
		// The result must be set before super.finish(), or the caller would not receive it.
		finishActivity();
		super.finish();
	}

	private void finishClick() {
		finishActivity();
		// The top-left button closes through scrollToFinishActivity, setting the result first in
		// the same way as finish().
		scrollToFinishActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == HOUSE_GUIDE_PAGE) {
			addFavorite();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onShareTypeToWeiBo() {
		MobclickAgent.onEvent(this, "\u5b9d\u5178\u5206\u4eab\u5230\u5fae\u535a");
	}

	@Override
	public void onShareTypeToWeiChat() {
		MobclickAgent.onEvent(this, "\u5b9d\u5178\u5206\u4eab\u5fae\u4fe1");
	}

	@Override
	public void onShareTypeToWeiChatCircle() {
		MobclickAgent.onEvent(this, "\u5b9d\u5178\u5206\u4eab\u5230\u670b\u53cb\u5708");
	}

	@Override
	public void onShareTypeToQQ() {
		MobclickAgent.onEvent(this, "\u5b9d\u5178\u5206\u4eab\u5230QQ\u597d\u53cb");
	}
	
}
