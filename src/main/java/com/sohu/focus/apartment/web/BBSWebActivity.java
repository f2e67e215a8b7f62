package com.sohu.focus.apartment.web;

/**
 * 楼盘论坛的web页面
 */
public class BBSWebActivity extends WebViewActivity {
}
