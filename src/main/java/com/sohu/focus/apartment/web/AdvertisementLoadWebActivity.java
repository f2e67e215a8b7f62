package com.sohu.focus.apartment.web;

/**
 * 广告web页面<br/>
 * The page of an ad: the start-up ad (type 1001, which goes on to the home screen when the page
 * closes), the home carousel and the related-building ad.
 */
public class AdvertisementLoadWebActivity extends WebViewActivity {
}
