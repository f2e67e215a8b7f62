/*
 * Agreement page whose title bar has a back button and a red 同意 button. Accepting records the
 * choice and opens InspectBuildsMapActivity.
 */
package com.sohu.focus.apartment.web;

import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.inspect.view.InspectBuildsMapActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;

/**
 * 用户协议页面
 */
@BizAlias("cpxyym")
public class UserAgreementActivity extends WebViewActivity {

	@Override
	protected void initTitleView() {
		mTitleHelper.setLeftView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishOrJump(type);
			}
		});
		mTitleHelper.setCenterView(title);
		mTitleHelper.setRightView("同意", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores false under user_agreement_isfirst_login before leaving, so code reading
				// that flag sees the agreement as accepted.
				getPreferenceManager().saveDefaultData("user_agreement_isfirst_login", false);
				BizIntent unit = new BizIntent(UserAgreementActivity.this, InspectBuildsMapActivity.class);
				startActivity(unit);
				overridePendingTransitions();
				// finish() removes this page, so going back from the map does not return to the
				// agreement.
				finish();
			}
		});
		mTitleHelper.setRightViewTextColor(getResources().getColor(R.color.standard_text_red));
	}
}
