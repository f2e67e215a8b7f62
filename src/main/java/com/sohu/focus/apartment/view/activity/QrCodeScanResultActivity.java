/*
 * Shows the result of a QR code scan in a WebView. The "QrCodeResult" extra picks the mode. With
 * 0, the "QrCodeResultUrl" extra loads at once. With 1, the URL is first shown in a panel and
 * loads only after the user taps through, which also reports a refer event. ViewClient keeps all
 * navigation inside this WebView and holds back network images until a page has finished loading.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

@BizAlias(value="ewmsmjgy")
public class QrCodeScanResultActivity extends BaseFragmentActivity {

	private int type;
	private WebView mWebView;
	private String url;
	private RelativeLayout qrCodeScanToWebRl;
	private RelativeLayout qrCodeScanNoSuitRl;
	private TextView qrCodeScanResultUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0, so a missing extra loads the URL directly.
		type = getIntent().getIntExtra("QrCodeResult", 0);
		url = getIntent().getStringExtra("QrCodeResultUrl");
		setContentView(R.layout.home_qrcodescan_result_activity);
		initTitle();
		initView();
		MobclickAgent.onEvent(this, "二维码扫描结果页");
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		mTitleHelper.setCenterView(getString(R.string.qrcode_scan));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mWebView = (WebView) findViewById(R.id.qrcodescan_result_webview);
		qrCodeScanNoSuitRl = (RelativeLayout) findViewById(R.id.qrcodescan_nosuit_rl);
		qrCodeScanResultUrl = (TextView) findViewById(R.id.qrcodescan_result_url);
		qrCodeScanToWebRl = (RelativeLayout) findViewById(R.id.qrcodescan_toweb_rl);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		// Network images stay blocked until onPageFinished lifts the block, so the page text
		// appears first.
		mWebView.getSettings().setBlockNetworkImage(true);
		mWebView.setInitialScale(100);
		mWebView.setWebViewClient(new ViewClient(this));
		// Any other value of type loads nothing and leaves the panel as the layout defines it.
		if (type == 0) {
			qrCodeScanNoSuitRl.setVisibility(View.GONE);
			mWebView.loadUrl(this.url);
		} else if (type == 1) {
			qrCodeScanNoSuitRl.setVisibility(View.VISIBLE);
			qrCodeScanResultUrl.setText(this.url);
			// 点击后上报并加载网页
			qrCodeScanToWebRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The refer string is this class's BizAlias value with "-ewmffurl" appended.
					String referUrl = QrCodeScanResultActivity.this.getClass().getAnnotation(BizAlias.class)
							.value()
							+ "-ewmffurl";
					// The report is sent before the page loads, once per tap.
					ApartmentApplication.getInstance()
							.startReferService(referUrl);
					qrCodeScanNoSuitRl.setVisibility(View.GONE);
					mWebView.loadUrl(url);
				}
			});
		}
	}

	private class ViewClient extends WebViewClient {
		public ViewClient(Context context) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL containing "tel:" anywhere is neither loaded nor passed on; any other URL
			// loads in this same WebView. Returning true in both cases stops the WebView's own
			// handling.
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
			// Lifts the image block set in initView, and it stays lifted for later pages.
			mWebView.getSettings().setBlockNetworkImage(false);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (mWebView != null) {
				// On a load error, loading stops and the WebView keeps whatever it is currently
				// showing.
				mWebView.stopLoading();
			}
		}
	}
}
