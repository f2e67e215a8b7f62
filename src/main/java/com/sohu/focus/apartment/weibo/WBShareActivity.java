/*
 * Weibo share callback activity inheriting all behavior from Umeng's base class.
 */
package com.sohu.focus.apartment.weibo;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
