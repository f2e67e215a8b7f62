/*
 * Web page for home-page operating slots. It enables wide viewport, zoom controls, JavaScript and
 * DOM storage, and tags the user agent.
 */
package com.sohu.focus.apartment.web;

import android.annotation.SuppressLint;

import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;

/**
 * 首页运营位web页面
 */
@BizAlias("yygg")
public class HomeOperateWebActivity extends WebViewActivity{
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void setCustomWebSettings() {
		mSettings.setUseWideViewPort(true);
		mSettings.setSupportZoom(true);
		mSettings.setBuiltInZoomControls(true);
		// Network images are blocked from loading while this setting stays true.
		mSettings.setBlockNetworkImage(true);
		mSettings.setJavaScriptEnabled(true);
		mSettings.setDomStorageEnabled(true);
		String ua = mSettings.getUserAgentString();
		// Appends ;platform=Android to the WebView's default agent string.
		mSettings.setUserAgentString(ua + ";platform=Android");
	}
	
	@Override
	protected void refreshTitle(String refreshTitle) {
		// A preset title wins. Otherwise the page title shows, or the fixed fallback when the page
		// has none.
		if(CommonUtils.isEmpty(title)){
			if(CommonUtils.notEmpty(refreshTitle)) {
				mTitleHelper.setCenterView(refreshTitle);
			}else{
				mTitleHelper.setCenterView("好房资讯网");
			}
		}
	}
}
