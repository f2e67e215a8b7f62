/*
 * Keeps the base title bar and then hides its right-hand view.
 */
package com.sohu.focus.apartment.web;

/**
 * 隐藏分享按钮的web页面
 */
public class NoShareWebActivity extends WebViewActivity{
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setRightViewHide();
	}
}
