package com.sohu.focus.apartment.web;

/**
 * 活动(领红包)的web页面
 */
public class ActiveWebActivity extends WebViewActivity {
}
