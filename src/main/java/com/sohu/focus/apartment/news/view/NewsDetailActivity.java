/*
 * Shows one news article as a web page and, in parallel, fetches the article's data record, which
 * carries the like flag, summary and share URL. The page loads in the WebView from getContentUrl,
 * and the ViewClient drives the base class's refreshing, success and net-error views. The data
 * record, once loaded, enables the share and follow buttons, sets the follow icon, and feeds
 * setShareParams. Adding or removing a favorite posts to the server, and on success it updates the
 * local flag, drops the cached detail response and redraws the icon. On leaving, the news id is
 * returned as the result when the article is loaded but not liked.
 */
package com.sohu.focus.apartment.news.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseShareActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.news.model.NewsContentUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.apartment.widget.publish.ScrollWebView;
import com.sohu.focus.apartment.widget.publish.ShareDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

@BizAlias("xwzxxq")
public class NewsDetailActivity extends BaseShareActivity implements View.OnClickListener,ShareDialog.OnShareTypeListener {
	/**
	 * Null until a detail response arrives, and every reader checks for null first.
	 */
	private NewsContentUnit.NewsContentData mNewsContentData;
	private ScrollWebView mWebView;
	private String newsId;
	private String cityId;
	private String newsTitle;
	private String newsPic = "";
	/**
	 * A request code. A RESULT_OK reply for it makes onActivityResult add the favorite.
	 */
	public static final int NEWS_PAGE = 4000;
	private ProgressDialog mProgressDialog = null;
	private ImageView shareIv;
	private ImageView followIv;
	protected TextView topLeftTv, topCenterTv;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopping_guide_detail);
		newsId = getIntent().getStringExtra("news_id");
		newsTitle = getIntent().getStringExtra("news_title");
		newsPic = getIntent().getStringExtra("news_pic");
		if (TextUtils.isEmpty(newsPic)) {
			newsPic = "http://img.example/app/default_share.png";
		}
		// Both initView and loadItem build URLs from cityId and newsId, so these must be set
		// before either runs.
		cityId = ApartmentApplication.getInstance().getCurrentCityId();
		initData();
		initView();
		// loadItem follows initView because its callbacks use followIv and the top buttons, which
		// initView looks up.
		loadItem();
		
		mShareDialog.setOnShareTypeListener(this);

	}

	protected void initData() {


		MobclickAgent.onEvent(this, "新闻详情页");
	}

	/**
	 * Both callbacks apply the response through refreshView, but only loadFinish enables the share
	 * and follow buttons. On an error the buttons stay disabled.
	 */
	protected void loadItem() {
		Request<NewsContentUnit> req = new Request<NewsContentUnit>(this);
		req.url(UrlUtils.getUrlNewsDetailUrl(cityId,newsId))
		.cache(false)
		.clazz(NewsContentUnit.class)
		.listener(new ResponseListener<NewsContentUnit>() {
			@Override
			public void loadFromCache(NewsContentUnit response, long dataTime) {
				refreshView(response);
			}
			@Override
			public void loadFinish(NewsContentUnit response, long dataTime) {
				setTopViewStatus(true);
				refreshView(response);
			}
			@Override
			public void loadError(FocusResponseError.CODE errorCode) {

			}
		}).exec();
	}

	/**
	 * Assumes a non-null NewsContentUnit. The icon is updated only when the response carries data.
	 */
	protected void refreshView(BaseModel response) {
		mNewsContentData = ((NewsContentUnit) response).getData();
		if(mNewsContentData!=null){
			setLikeStatus(mNewsContentData.isIsLike());
		}
	}

	/**
	 * This page URL comes from a different UrlUtils builder than the data request in loadItem.
	 */
	protected String getContentUrl() {
		return UrlUtils.getNewsContentUrl(cityId, newsId);
	}

	@SuppressLint("NewApi")
	public final void initView() {
		 // Registers the loading-state views with the base class. onRefresh shows the refreshing
		 // state until ViewClient reports success or error.
		 setSucceedView(R.id.guide_webview);
		 setRefreshView(R.id.guide_refreshview);
		 setCustomFailedView(R.id.guide_failedview);
		 setCommonFailedView(R.id.commonfailedview);
		 setNetErrorView(R.id.neterrorview);
		 onRefresh();
		topCenterTv = (TextView) findViewById(R.id.guide_topview_center);
		topCenterTv.setText("资讯详情");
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
		// The follow icon is hidden here but still gets a click listener, and setLikeStatus keeps
		// its image current.
		followIv.setVisibility(View.GONE);
		followIv.setOnClickListener(this);
		// Keeps share and follow disabled until loadFinish, so setShareParams rarely sees null
		// data.
		setTopViewStatus(false);
		mWebView = (ScrollWebView) findViewById(R.id.guide_webview);


		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		// Network images stay blocked until ViewClient.onPageFinished unblocks them.
		mWebView.getSettings().setBlockNetworkImage(true);
		try {
			// Removes these named JavaScript interfaces on API level 17 and below. Any exception
			// is swallowed so setup goes on.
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
				// Any key press stops the current load. Back with history steps back and is
				// consumed, while other keys return false so the activity handles them.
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

		// Returning true consumes every long press, so the WebView's default long-press handling
		// never runs.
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
			MobclickAgent.onEvent(this, "新闻分享");
			showShareDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Reports false while data is unloaded, so clickFavorite then calls addFavorite.
	 */
	protected boolean isLike() {
		return mNewsContentData != null ? mNewsContentData.isIsLike() : false;
	}

	/**
	 * Logs the analytics event as a side effect each time the params are built.
	 */
	protected String getAddFavoriteParams() {
		MobclickAgent.onEvent(this, "新闻添加收藏");
		return UrlUtils.getNewsFavAddUrlParams(cityId,newsId);
	}

	/**
	 * Drops the cached detail response so a later load does not bring back the old like state.
	 */
	protected void setIsLike(boolean like) {
		if (mNewsContentData != null) {
			mNewsContentData.setIsLike(like);
		}
		RequestLoader.getInstance().getRequestQueue()
				.removeCache(UrlUtils.getUrlNewsDetailUrl(cityId,newsId));

	}

	protected String getDeleteFavoriteParams() {
		MobclickAgent.onEvent(this, "新闻取消收藏");
		return UrlUtils.getNewsFavDeleteUrlParams(cityId,newsId);
	}

	protected final void clickFavorite() {
		if (isLike()) {
			deleteFavorite();
		} else {
			addFavorite();
		}
	}

	/**
	 * Shows a progress dialog and posts the delete params. The dialog is dismissed on both success
	 * and error. The like flag and icon change only when the error code is 0, and any other code
	 * or a failure shows the network-problem toast.
	 */
	protected final void deleteFavorite() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();

		Request<BaseModel> req = new Request<BaseModel>(this);
		req.url(UrlUtils.getNewsDeleteUrl())
		.cache(false).clazz(BaseModel.class)
				.postContent(getDeleteFavoriteParams())
				.method(1)
				.listener(new ResponseListener<BaseModel>() {
					@Override
					public void loadFromCache(BaseModel response, long dataTime) {
					}
					@Override
					public void loadFinish(BaseModel response, long dataTime) {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						if (response.getErrorCode() == 0) {
							setIsLike(false);

							setLikeNum(false);
						} else {
							CommonUtils
									.makeToast(getString(R.string.network_problem_txt));
						}
					}
					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						CommonUtils
								.makeToast(getString(R.string.network_problem_txt));
					}
				}).exec();
	}

	/**
	 * Ignores the call when followIv has not been looked up yet.
	 */
	protected void setLikeNum(boolean b) {

		if (followIv != null) {
			setLikeStatus(b);
		}
	}

	/**
	 * Shows the pressed drawable for liked and the unpressed one otherwise, with bounds set to
	 * each drawable's minimum size.
	 */
	protected void setLikeStatus(boolean isLike) {
		if (isLike) {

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

	/**
	 * Mirrors deleteFavorite with the add URL and params. On an error code of 0 it sets the flag
	 * and icon to liked.
	 */
	protected final void addFavorite() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
		Request<BaseModel> req = new Request<BaseModel>(this);
		req.url(UrlUtils.getNewsAddUrl())
		.cache(false)
		.clazz(BaseModel.class)
		.method(1)
				.postContent(getAddFavoriteParams())
				.listener(new ResponseListener<BaseModel>() {
					@Override
					public void loadFromCache(BaseModel response, long dataTime) {
					}
					@Override
					public void loadFinish(BaseModel response, long dataTime) {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						if (response.getErrorCode() == 0) {
							setIsLike(true);

							setLikeNum(true);
						} else {
							CommonUtils
									.makeToast(getString(R.string.network_problem_txt));
						}
					}
					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						CommonUtils
								.makeToast(getString(R.string.network_problem_txt));
					}
				}).exec();

	}
	
	/**
	 * Returns -1 with a toast when no data has loaded, and 0 once the share fields are filled. An
	 * empty summary falls back to fixed text and an empty picture to the default image. The title
	 * comes from the intent and the link from the data.
	 */
	@Override
	public int setShareParams() {
		if (mNewsContentData == null) {
			showToast("分享失败");
			return -1;
		}
		if(TextUtils.isEmpty(mNewsContentData.getSummary())){
			shareContent = "来自示例应用";
		}else{
			shareContent = mNewsContentData.getSummary();	
		}

		if(!TextUtils.isEmpty(newsPic)){
			shareImgUrl = newsPic;			
		}else{
			shareImgUrl = "http://img.example/app/default_share.png";
		}
		shareTitle =  newsTitle;
		shareUrl = mNewsContentData.getShareUrl();
		return 0;
	}

	/**
	 * Sets RESULT_OK with news_id only when data has loaded and isIsLike is false. Otherwise the
	 * result is left unchanged.
	 */
	protected void finishActivity() {
		if (mNewsContentData != null && !mNewsContentData.isIsLike()) {
			Intent intent = new Intent();
			intent.putExtra("news_id", newsId);
			setResult(Activity.RESULT_OK, intent);
		}
	}

	@Override
	public void finish() {
		// Must run before super.finish so the result is in place before the activity closes.
		finishActivity();
		super.finish();
	}

	private void finishClick() {
		finishActivity();
		scrollToFinishActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request code NEWS_PAGE acts here, by adding the favorite.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case NEWS_PAGE:
				addFavorite();
				break;
			default:
				break;
			}
			break;
		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	
	/**
	 * Keeps one error flag across a page load. onReceivedError sets it, and onPageFinished reads
	 * it to choose between the error and success views.
	 */
	class ViewClient extends WebViewClient {

		private boolean error;

		public ViewClient(Context ctx) {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs that contain "tel:" anywhere are not loaded, and all others load inside this
			// WebView. Returning true means the system never handles the link.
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
			mWebView.getSettings().setBlockNetworkImage(false);
			// The reload listener clears the flag, refetches the data record and reloads the page,
			// so both sources are retried together.
			if (error) {
				onNetError(new ILoadingState.onReloadListener() {

					@Override
					public void onReload() {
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
			// Fires for every page start, including links followed inside the view, so the
			// refreshing view shows again each time.
			onRefresh();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Stops the load and marks the error, which onPageFinished later turns into the
			// net-error view.
			if (mWebView != null) {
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

	@Override
	public void onShareTypeToWeiBo() {
		// For the Weibo share only, the content is swapped from the summary to the news title. The
		// other share types just log an event.
		shareContent = newsTitle;	
		MobclickAgent.onEvent(this, "新闻分享到微博");
	}

	@Override
	public void onShareTypeToWeiChat() {
		MobclickAgent.onEvent(this, "新闻分享微信");
	}

	@Override
	public void onShareTypeToWeiChatCircle() {
		MobclickAgent.onEvent(this, "新闻分享到朋友圈");
	}

	@Override
	public void onShareTypeToQQ() {
		MobclickAgent.onEvent(this, "新闻分享到QQ好友");	
	}
	/**
	 * Enables or disables the follow and share views together, looking each one up by id.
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
