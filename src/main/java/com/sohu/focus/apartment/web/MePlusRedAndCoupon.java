/*
 * Web page whose title bar replaces the base setup: the back button calls finishOrJump(type), and
 * the center shows the preset title.
 */
package com.sohu.focus.apartment.web;

import android.view.View;

import com.sohu.focus.apartment.refer.BizAlias;

@BizAlias("wdhb")
public class MePlusRedAndCoupon extends WebViewActivity {
	@Override
	protected void initTitleView() {
		mTitleHelper.setLeftView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishOrJump(type);
			}
		});
		mTitleHelper.setCenterView(title);
	}
}
