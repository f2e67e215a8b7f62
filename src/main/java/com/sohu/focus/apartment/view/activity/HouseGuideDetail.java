/*
 * Shows one house-guide article: the article body loads as an HTML page in a ScrollWebView, while
 * a separate request fetches the item's metadata (like flag, like count and share fields) into
 * mHouseGuideData. The follow button adds or removes a favorite with a POST, and on success
 * updates the local flag, clears the cached metadata, adjusts the displayed count, saves the
 * status and plays a float-up animation. ViewClient switches between the base class's loading,
 * success and net-error views, and scrolling the page shows or hides the back button. On finishing
 * after being opened with from_meplus, an unliked guide is reported back to the caller.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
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
public class HouseGuideDetail extends BaseShareActivity implements View.OnClickListener,
		ShareDialog.OnShareTypeListener {

	/**
	 * Taken from the house_guide_id extra; it keys the metadata and content URLs, the favorite
	 * parameters, the saved item status and the returned result.
	 */
	protected String id;

	protected View backView;
	protected ScrollWebView mWebView;
	protected ProgressDialog mProgressDialog = null;
	protected TextView followTV;
	protected View shareView;
	/**
	 * Built on the first successful like and reused for every later one.
	 */
	private Animator firstAnimation;
	protected View follow_succ_animator;
	/**
	 * When true, finishActivity returns RESULT_OK with the id if the guide ends up not liked.
	 */
	protected boolean isFromMeplus = false;

	/**
	 * Request code checked in onActivityResult; a RESULT_OK result with this code triggers
	 * addFavorite.
	 */
	public static final int HOUSE_GUIDE_PAGE = 3000;

	/**
	 * Stays null until the metadata response arrives; the share getters dereference it without a
	 * check.
	 */
	private HouseGuideItem.HouseGuideData mHouseGuideData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.house_guide);
		id = getIntent().getStringExtra("house_guide_id");
		initData();
		initView();
		// Runs after initView because refreshView writes to followTV, which initView assigns.
		loadItem();
		// Routes the share dialog's choices to the analytics callbacks at the end of this class.
		mShareDialog.setOnShareTypeListener(this);
	}

	protected void initData() {
		MobclickAgent.onEvent(this, "购房宝典详情页");
		isFromMeplus = getIntent().getBooleanExtra("from_meplus", false);
		// The guide overlay is shown only on first use; tapping it hides it through onClick.
		if (isFirstUseHouseGuide()) {
			findViewById(R.id.guide_area).setVisibility(View.VISIBLE);
			findViewById(R.id.guide_area).setOnClickListener(this);
		} else {
			findViewById(R.id.guide_area).setVisibility(View.GONE);
		}
	}

	/**
	 * Checks and marks in one call. The key is version_name plus "house_guide", so the first call
	 * for a given version name stores 1 and returns true, and every later call returns false.
	 */
	private boolean isFirstUseHouseGuide() {
		boolean isFirst = true;
		if (PreferenceManger.getInstance().containsDefaultValue(getString(R.string.version_name) + "house_guide")) {
			isFirst = false;
		} else {
			PreferenceManger.getInstance().saveDefaultData(getString(R.string.version_name) + "house_guide", 1);
		}
		return isFirst;
	}

	protected void loadItem() {
		// Bypasses the cache. loadError does nothing, so on failure the follow text and like icon
		// are left untouched.
		Request<HouseGuideItem> req = new Request<HouseGuideItem>(this);
		req.url(UrlUtils.getHouseGuideUrl(id)).cache(false).clazz(HouseGuideItem.class)
				.listener(new ResponseListener<HouseGuideItem>() {

					@Override
					public void loadError(FocusResponseError.CODE code) {
					}

					@Override
					public void loadFromCache(HouseGuideItem response, long timestamp) {
						refreshView(response);
					}

					@Override
					public void loadFinish(HouseGuideItem response, long timestamp) {
						refreshView(response);
					}

				}).exec();
	}

	protected void refreshView(BaseResponse response) {
		// The cast relies on the request's clazz being HouseGuideItem, which is the type both
		// listener callbacks deliver here.
		mHouseGuideData = ((HouseGuideItem) response).getData();
		if (mHouseGuideData != null) {
			setLikeStatus(mHouseGuideData.isIsLike());
			// The count is stored as text, and setLikeNum parses this text back into an int.
			followTV.setText(mHouseGuideData.getLikeCount() + "");
		}
	}

	protected String getContentUrl() {
		// Includes the screen width; the reload callback in ViewClient rebuilds the URL through
		// this method.
		return UrlUtils.getHouseGuideContentUrl(id, ApartmentApplication.getInstance().getScreenWidth());
	}

	public final void initView() {
		setSucceedView(R.id.webview);
		setRefreshView(R.id.refreshview);
		setCustomFailedView(R.id.failedview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		// Shows the refresh view until ViewClient calls onSucceed or onNetError.
		onRefresh();

		backView = findViewById(R.id.backView);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishClick();
			}
		});

		shareView = findViewById(R.id.share);
		shareView.setOnClickListener(this);

		followTV = (TextView) findViewById(R.id.follow);
		followTV.setOnClickListener(this);

		follow_succ_animator = findViewById(R.id.follow_succ_animator);
		// Kept fully transparent until the like animation fades it in.
		ViewHelper.setAlpha(follow_succ_animator, 0);

		mWebView = (ScrollWebView) findViewById(R.id.webview);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(false); // 不显示缩放按钮
		// Network images stay blocked until onPageFinished unblocks them, so the page text is not
		// held back by images.
		mWebView.getSettings().setBlockNetworkImage(true);
		try {
			// On API level 17 and below, the three named JavaScript interfaces are removed; any
			// exception is swallowed so setup continues.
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
				// Every key-down stops the current load. Back goes to the previous page in the web
				// view's history when there is one; otherwise returning false lets the activity
				// handle the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (mWebView != null) {
						mWebView.stopLoading();
					}
					if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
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
				// Consuming the long press suppresses the web view's default long-press behaviour.
				return true;

			}
		});

		mWebView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				// Content height times scale gives the page height in view pixels, and visible
				// height plus scrollY gives the bottom edge of the viewport. For example, 2000 ×
				// 1.5 = 3000 against 800 + 2000 = 2800 leaves a 200 px gap, which is under 300, so
				// the back button is shown.
				float webViewContentHeight = mWebView.getContentHeight() * mWebView.getScale();
				float webViewCurrentHeight = mWebView.getHeight() + mWebView.getScrollY();

				if ((webViewContentHeight - webViewCurrentHeight) < 300) {
					if (backView.getVisibility() == View.GONE) {
						backView.setVisibility(View.VISIBLE);
						backView.setAnimation(AnimationUtils.loadAnimation(HouseGuideDetail.this, R.anim.backbtn_in_left));
					}
				} else {

					// Deeper than one screen plus 300 px, scrolling up (t < oldt) shows the button
					// and scrolling down hides it. Nearer the top, the button is shown again. At
					// exactly screen height plus 300 neither branch changes it.
					if (webViewCurrentHeight > ApartmentApplication.getInstance().getScreenHeigth() + 300) {
						if (t < oldt) {
							if (backView.getVisibility() == View.GONE) {
								backView.setVisibility(View.VISIBLE);
								backView.setAnimation(AnimationUtils.loadAnimation(HouseGuideDetail.this,
										R.anim.backbtn_in_left));
							}
						} else if (t > oldt) {
							if (backView.getVisibility() == View.VISIBLE) {
								backView.setVisibility(View.GONE);
								backView.setAnimation(AnimationUtils.loadAnimation(HouseGuideDetail.this,
										R.anim.backbtn_out_left));
							}
						}
					} else {
						if (webViewCurrentHeight < ApartmentApplication.getInstance().getScreenHeigth() + 300) {
							if (backView.getVisibility() == View.GONE) {
								backView.setVisibility(View.VISIBLE);
								backView.setAnimation(AnimationUtils
										.loadAnimation(HouseGuideDetail.this, R.anim.backbtn_in_left));
							}
						}
					}
				}
			}
		});

		// Any download is handed to the system as an ACTION_VIEW intent on its URL.
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		checkWebViewSetting();
		/**
		 * 用法说明:Sets the initial scale for the WebView. 0 means default. If the content width is
		 * less than the WebView's width, this control zoom the overview, so that it is fit to the
		 * width. The default is 0. 参数说明:scaleInPercent – The initial scale for the contents in
		 * percent.
		 */
		mWebView.setInitialScale(100);
		String url = getContentUrl();
		mWebView.loadUrl(url);
	};

	/**
	 * Empty hook, called after the web view is configured and before the URL loads, for subclasses
	 * to change settings.
	 */
	protected void checkWebViewSetting() {

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finishClick();
			break;
		case R.id.follow:
			clickFavorite();
			break;
		case R.id.share:
			MobclickAgent.onEvent(HouseGuideDetail.this, "宝典分享");
			// Share opens only after the metadata has loaded, because the share bundles read
			// mHouseGuideData.
			if (mHouseGuideData != null) {
				showShareDialog();
			}
			break;
		case R.id.guide_area:
			findViewById(R.id.guide_area).setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	protected boolean isLike() {
		// Reports false before the metadata arrives, so an early tap on follow adds a favorite.
		return mHouseGuideData != null ? mHouseGuideData.isIsLike() : false;
	}

	protected String getAddFavoriteParams() {
		// Logs an analytics event every time the parameters are built, which happens once per add
		// request.
		MobclickAgent.onEvent(this, "宝典添加收藏");
		return UrlUtils.getFavAddUrlParams(2, id, 0 + "");
	}

	protected void setIsLike(boolean like) {
		if (mHouseGuideData != null) {
			mHouseGuideData.setIsLike(like);
		}
		// Drops any cached metadata response for this guide's URL, so the old like flag cannot be
		// served from it later.
		RequestLoader.getInstance().getRequestQueue().removeCache(UrlUtils.getHouseGuideUrl(id));

	}

	protected String getDeleteFavoriteParams() {
		MobclickAgent.onEvent(this, "宝典取消收藏");
		return UrlUtils.getFavDeleteUrlParams(2, id);
	}

	/**
	 * Chooses add or delete from the current like flag, not from the icon on screen.
	 */
	protected final void clickFavorite() {
		if (isLike()) {
			deleteFavorite();
		} else {
			addFavorite();
		}
	}

	protected final void deleteFavorite() {
		// A new dialog is created for each request and dismissed in both the error and finish
		// callbacks.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
		Request<BaseResponse> req = new Request<BaseResponse>(this);
		// method(1) sends the delete parameters as a POST body. Only errorCode 0 counts as
		// success; any other code shows the network-problem toast.
		req.url(UrlUtils.getFavDeleteUrl()).cache(false).clazz(BaseResponse.class)
				.postContent(getDeleteFavoriteParams()).method(1)
				.listener(new ResponseListener<BaseResponse>() {

					@Override
					public void loadError(FocusResponseError.CODE code) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
					}

					@Override
					public void loadFromCache(BaseResponse response, long timestamp) {
					}

					@Override
					public void loadFinish(BaseResponse response, long timestamp) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						if (response.getErrorCode() == 0) {
							setIsLike(false);
							setLikeNum(false);
						} else {
							CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
						}
					}
				}).exec();
	}

	/**
	 * Works from the displayed text, not from mHouseGuideData. For example, "12" becomes 13 on
	 * like (with the animation) and 11 on unlike, while "0" stays 0 on unlike. Empty text changes
	 * nothing, not even the icon, and text that is not an integer makes parseInt throw. saveFav
	 * receives the count before the adjustment.
	 */
	protected void setLikeNum(boolean like) {
		if (followTV != null) {
			String numString = followTV.getText().toString();
			if (CommonUtils.notEmpty(numString)) {
				int num = Integer.parseInt(numString);
				setLikeStatus(like);
				saveFav(like, num);
				if (like) {
					followTV.setText((num + 1) + "");
					if (firstAnimation == null) {
						initAnimation();
					}
					firstAnimation.start();
				} else {
					followTV.setText((num == 0 ? 0 : num - 1) + "");
				}
			}
		}
	}

	protected void saveFav(boolean like, int num) {
		// The status is keyed by the extra name plus the id, together with the like flag and the
		// count.
		ApartmentApplication.getInstance().saveItemStatus("house_guide_id" + id, like, num);
	}

	/**
	 * Runs once, so the screen position read here is reused by every later playback.
	 */
	private void initAnimation() {
		follow_succ_animator.setVisibility(View.VISIBLE);
		firstAnimation = new AnimatorSet();
		int[] location = new int[2];
		follow_succ_animator.getLocationOnScreen(location);
		// The start y is the view's screen y minus its height, and the view then rises 60 px from
		// there.
		int height = location[1] - follow_succ_animator.getHeight();

		ObjectAnimator showAnimation = ObjectAnimator.ofFloat(follow_succ_animator, "alpha", 0f, 1f);
		showAnimation.setDuration(0);

		ObjectAnimator moveUpAnimation = ObjectAnimator.ofFloat(follow_succ_animator, "y", height, height - 60);
		moveUpAnimation.setDuration(1200);

		ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(follow_succ_animator, "scaleX", 0.5f, 1f);
		scaleXAnimation.setDuration(1200);
		ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(follow_succ_animator, "scaleY", 0.5f, 1f);
		scaleYAnimation.setDuration(1200);
		AnimatorSet scaleAndMoveSet = new AnimatorSet();
		scaleAndMoveSet.playTogether(moveUpAnimation, scaleXAnimation, scaleYAnimation);

		ObjectAnimator hideAnimation = ObjectAnimator.ofFloat(follow_succ_animator, "alpha", 1f, 0f);
		hideAnimation.setDuration(500);

		((AnimatorSet) firstAnimation).play(hideAnimation).after(scaleAndMoveSet).after(showAnimation);

	}

	protected void setLikeStatus(boolean isLike) {
		if (isLike) {
			// Bounds must be set by hand because setCompoundDrawables uses the drawable's existing
			// bounds.
			Drawable img_on = getResources().getDrawable(R.drawable.promotion_detail_useful_pressed);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			followTV.setCompoundDrawables(img_on, null, null, null);
		} else {
			Drawable img_off = getResources().getDrawable(R.drawable.promotion_detail_useful_unpressed);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
			followTV.setCompoundDrawables(img_off, null, null, null);
		}
	}

	protected final void addFavorite() {
		// Mirrors deleteFavorite, but parses a FavResponse and shows failures with makeToast.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();

		Request<FavResponse> req = new Request<FavResponse>(this);
		req.url(UrlUtils.getFavAddUrl()).cache(false).clazz(FavResponse.class).method(1)
				.postContent(getAddFavoriteParams()).listener(new ResponseListener<FavResponse>() {

					@Override
					public void loadError(FocusResponseError.CODE code) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						CommonUtils.makeToast(getString(R.string.network_problem_txt));
					}

					@Override
					public void loadFromCache(FavResponse response, long timestamp) {

					}

					@Override
					public void loadFinish(FavResponse response, long timestamp) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// errorCode 0 marks the guide as liked and increments the count; any other
						// code only shows the toast.
						if (response.getErrorCode() == 0) {
							setIsLike(true);
							setLikeNum(true);
						} else {
							CommonUtils.makeToast(getString(R.string.network_problem_txt));
						}
					}
				}).exec();
	}

	@Override
	protected Bundle getWeichatTimeLineShareData() {
		// Like the other share getters, this reads mHouseGuideData directly; within this class the
		// share dialog opens only after it is set.
		Bundle bundle = new Bundle();
		bundle.putString("share_url", mHouseGuideData.getShareUrl());// 分享地址
		bundle.putString("share_title", mHouseGuideData.getTitle());// 分享标题
		bundle.putString("share_description", mHouseGuideData.getSummary());// 分享内容
		bundle.putString("share_pic_url", mHouseGuideData.getPicUrl());// 分享图片地址
		return bundle;
	}

	@Override
	protected Bundle getQQShareInfo() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url", mHouseGuideData.getShareUrl());// 分享地址
		bundle.putString("share_title", mHouseGuideData.getTitle());// 分享标题
		bundle.putString("share_description", mHouseGuideData.getSummary());// 分享内容
		bundle.putString("share_pic_url", mHouseGuideData.getPicUrl());// 分享图片地址
		return bundle;
	}

	@Override
	protected Bundle getWeiboShareInfo() {
		Bundle bundle = new Bundle();
		bundle.putInt("share_content_type", BaseShareActivity.SHARE_CONTENT_TYPE.TYPE_HOUSE_GUIDE.getShareType());
		bundle.putString("biz_id", id);
		bundle.putString("city_id", "1");
		// The Weibo text wraps the title in 【】 and appends the summary, for example
		// 【title】summary.
		String shareContent = "【" + mHouseGuideData.getTitle() + "】" + mHouseGuideData.getSummary();
		bundle.putString("weibo_content", shareContent);
		return bundle;
	}

	@Override
	protected Bundle getToWeichatShareData() {
		Bundle bundle = new Bundle();
		bundle.putString("share_url", mHouseGuideData.getShareUrl());// 分享地址
		bundle.putString("share_title", mHouseGuideData.getTitle());// 分享标题
		bundle.putString("share_description", mHouseGuideData.getSummary());// 分享内容
		bundle.putString("share_pic_url", mHouseGuideData.getPicUrl());// 分享图片地址
		return bundle;
	}

	@Override
	protected String getWeiboSharePicUrl() {
		return mHouseGuideData.getPicUrl();
	}

	protected void finishActivity() {
		// The result is set only when the activity was opened from meplus, the metadata has
		// loaded, and the guide is not liked. The caller then receives the id in the
		// house_guide_id extra.
		if (isFromMeplus && mHouseGuideData != null && !isLike()) {
			Intent intent = new Intent();
			intent.putExtra("house_guide_id", id);
			setResult(Activity.RESULT_OK, intent);
		}
		overridePendingTransitions();
		super.finish();
	}

	@Override
	public void finish() {
		// Routing every finish through finishActivity means the result is set on system back as
		// well as on the back button.
		finishActivity();
		super.finish();
	}

	private void finishClick() {
		finishActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After an activity launched with HOUSE_GUIDE_PAGE returns RESULT_OK, the favorite is
		// added.
		if (resultCode == Activity.RESULT_OK && requestCode == HOUSE_GUIDE_PAGE) {
			addFavorite();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class ViewClient extends WebViewClient {

		/**
		 * Set by onReceivedError and read in onPageFinished; it is cleared only by the reload
		 * callback.
		 */
		private boolean error;

		public ViewClient(Context context) {
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs without "tel:" load inside this web view and tel links are dropped. Returning
			// true stops the WebView's default handling in both cases.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}

		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (null == mWebView) {
				LogUtils.e("mWebView == null");
			} else {
				if (null == mWebView.getSettings()) {
					LogUtils.e("mWebView.getSettings() == null");
				}
			}
			// Images blocked in initView are allowed once the page finishes.
			mWebView.getSettings().setBlockNetworkImage(false);
			if (error) {
				// On error, the net-error view's reload clears the flag and reloads both the
				// metadata and the content page.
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

		public void onPageStarted(WebView view, String url, Bitmap icon) {
			super.onPageStarted(view, url, icon);
			// Each page start, including link navigation, shows the refresh view again.
			onRefresh();
		};

		public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (mWebView != null) {
				mWebView.stopLoading();
			}
			// The page still reaches onPageFinished, which uses this flag to show the error view.
			error = true;
		};

		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
				String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		};

		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		};
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public void onShareTypeToWeiBo() {
		// The share-type callbacks only log analytics events; the sharing itself is not done here.
		MobclickAgent.onEvent(this, "宝典分享到微博");
	}

	@Override
	public void onShareTypeToWeiChat() {
		MobclickAgent.onEvent(this, "宝典分享微信");
	}

	@Override
	public void onShareTypeToWeiChatCircle() {
		MobclickAgent.onEvent(this, "宝典分享到朋友圈");
	}

	@Override
	public void onShareTypeToQQ() {
		MobclickAgent.onEvent(this, "宝典分享到QQ好友");
	}

}
