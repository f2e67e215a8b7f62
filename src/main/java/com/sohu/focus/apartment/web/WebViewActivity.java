/*
 * Reads the title, url and type extras, lets a subclass adjust them in initData, builds a title
 * bar with back and share actions, and loads the url in a JavaScript-enabled WebView. Every link
 * is loaded by refreshUrl in the same WebView, and cookies with the signed-in user's uid and
 * access token are set only for the start url and for links on its host. Back goes through the
 * page history before closing, and a page opened with TYPE_FROM_AD starts the home screen when it
 * closes. gc stops and destroys the WebView.
 */
package com.sohu.focus.apartment.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseShareActivity;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;

/**
 * 通用web页面<br/>
 * Shows the page of the "url" extra under the "title" extra (or the page's own title), with a
 * share button. Links open in the same page; subclasses may handle them in refreshUrl. A page
 * opened from the start-up ad ("type" TYPE_FROM_AD) goes on to the home screen when it closes.
 */
public class WebViewActivity extends BaseShareActivity {

	/** type of a page opened from the start-up ad */
	public static final int TYPE_FROM_AD = 1001;

	protected WebView mWebView;
	protected WebSettings mSettings;

	/** 标题：caller's title; empty to show the page's own title */
	protected String title;
	/** 页面地址 */
	protected String url;
	/** 来源类型 */
	protected int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		// A missing type gives 0, so only an explicit 1001 leads to the home screen.
		type = getIntent().getIntExtra("type", 0);
		// initData runs after the extras are read and before the title and WebView are set up, so
		// values it sets are the ones shown and loaded.
		initData();
		initTitle();
		initWebView();
		// With no url nothing loads; the cookies are set before loadUrl so the first request
		// carries them.
		if (CommonUtils.notEmpty(url)) {
			setCookies(url);
			mWebView.loadUrl(url);
		}
	}

	/**
	 * 初始化数据：subclasses may set title and url here
	 */
	protected void initData() {
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		// title may be empty here; refreshTitle fills in the page's title after loading.
		mTitleHelper.setCenterView(title);
		mTitleHelper.setRightImageView(getResources().getDrawable(R.drawable.result_share), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.web_view);
		mSettings = mWebView.getSettings();
		mSettings.setJavaScriptEnabled(true);
		// Runs after JavaScript is enabled, so a subclass may change that setting too.
		setCustomWebSettings();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				refreshUrl(view, url);
				// Returning true stops the WebView from following the link itself, so the page
				// changes only if refreshUrl loads it.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Called after every finished page, including the links loaded later.
				refreshTitle(view.getTitle());
			}
		});
	}

	/**
	 * 自定义WebSettings (mSettings)
	 */
	protected void setCustomWebSettings() {
	}

	/**
	 * 页面加载完成后的标题：the page's title shows when the caller gave none
	 */
	protected void refreshTitle(String refreshTitle) {
		// The caller's title always wins; the page title shows only when none was given.
		if (CommonUtils.isEmpty(title) && CommonUtils.notEmpty(refreshTitle)) {
			mTitleHelper.setCenterView(refreshTitle);
		}
	}

	/**
	 * 页面内跳转：loads the link in this page
	 */
	protected void refreshUrl(WebView webView, String url) {
		// A link on another host still loads, but no cookies are set for it.
		if (isSameSite(url)) {
			setCookies(url);
		}
		webView.loadUrl(url);
	}

	/**
	 * the link is on the start page's host and does not go from https to another scheme
	 */
	private boolean isSameSite(String link) {
		if (CommonUtils.isEmpty(this.url) || CommonUtils.isEmpty(link)) {
			return false;
		}
		Uri start = Uri.parse(this.url);
		Uri target = Uri.parse(link);
		return start.getHost() != null && start.getHost().equalsIgnoreCase(target.getHost())
				&& ("https".equalsIgnoreCase(target.getScheme()) || !"https".equalsIgnoreCase(start.getScheme()));
	}

	/**
	 * 同步登录信息到页面的cookie: a signed-in user's uid and access token go with the url's
	 * requests.
	 */
	protected void setCookies(String url) {
		AccountManger account = AccountManger.getInstance();
		// Nothing is set for a user who is not signed in.
		if (!account.isLoginState()) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "uid=" + account.getUid());
		cookieManager.setCookie(url, "access_token=" + account.getUserAccessToken());
	}

	@Override
	public int setShareParams() {
		// Falls back to the page's own title, and to the start url when the WebView has no current
		// url.
		shareTitle = CommonUtils.notEmpty(title) ? title : mWebView.getTitle();
		shareContent = shareTitle;
		shareUrl = CommonUtils.notEmpty(mWebView.getUrl()) ? mWebView.getUrl() : url;
		return 0;
	}

	/**
	 * 返回：back in the page's history first, else the page closes
	 */
	private void onBack() {
		// The page's history is walked back first; only at its start does the page close.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finishOrJump(type);
		}
	}

	/**
	 * 关闭页面：a page opened from the start-up ad goes on to the home screen
	 */
	protected void finishOrJump(int type) {
		if (type == TYPE_FROM_AD) {
			// The home screen starts before this page finishes, so the app does not end after the
			// start-up ad.
			startActivity(new Intent(this, HomeContainer.class));
			overridePendingTransitions();
			finish();
		} else {
			scrollToFinishActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			// Returning true consumes the back key, so the default close does not run as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void gc() {
		super.gc();
		if (mWebView != null) {
			// Loading stops before destroy; setting the field to null makes a second gc skip it.
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
	}
}
