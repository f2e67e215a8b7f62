package com.sohu.focus.apartment.web;

import com.sohu.focus.apartment.refer.BizAlias;

/**
 * 二手房页面web
 */
@BizAlias("esf")
public class SecondHouseWebActivity extends WebViewActivity {}
