/*
 * The base web page unchanged, registered under the xwlbygg alias.
 */
package com.sohu.focus.apartment.web;

import com.sohu.focus.apartment.refer.BizAlias;

@BizAlias("xwlbygg")
public class NewsListWebActivity extends WebViewActivity {}
