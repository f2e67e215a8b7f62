/*
 * Hosts one sign-up fragment chosen by the SignUpType extra. Type 0 builds a house-show sign-up
 * from the city, line, subtitle, end date, count, join source and group id extras; type 1 builds a
 * group-buy sign-up from the city, payment flag and a serialized BuyingGroupParam; any other value
 * shows an empty Fragment. The title text and analytics event follow the same type.
 */
package com.sohu.focus.apartment.view.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.sohu.focus.apartment.model.build.BuildDetailUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.base.SingleFragmentActivity;
import com.sohu.focus.apartment.view.fragment.GroupBuySignUpFragment;
import com.sohu.focus.apartment.view.fragment.HouseShowSignUpFragment;
import com.umeng.analytics.MobclickAgent;

public class SignUpActivity extends SingleFragmentActivity {

	private String cityId;

	@Override
	protected Fragment createFragment() {
		Fragment fragment = null;
		// A missing extra gives 0x0a (10), which falls to the empty-fragment branch. The value is
		// set before initTitle(), and initTitleView branches on it.
		signUpType = getIntent().getIntExtra("SignUpType", 0x0a);
		initTitle();
		if (signUpType == 0) {
			cityId = getIntent().getStringExtra("CityId");
			lineId = getIntent().getStringExtra("LineId");
			subTitle = getIntent().getStringExtra("SubTitle");
			endDate = getIntent().getStringExtra("EndDate");
			perNum = getIntent().getStringExtra("PerNum");
			joinSource = getIntent().getStringExtra("join_source");
			// A missing or empty group_id becomes "", so the fragment never receives null for it.
			if (CommonUtils.notEmpty(getIntent().getStringExtra("group_id"))) {
				gftGroupId = getIntent().getStringExtra("group_id");
			} else {
				gftGroupId = "";
			}
			fragment = HouseShowSignUpFragment.newInstance(cityId, lineId, subTitle, endDate, perNum, joinSource, gftGroupId);
		} else if (signUpType == 1) {
			cityId = getIntent().getStringExtra("CityId");
			buyGroupParam = (BuildDetailUnit.BuyingGroupParam) getIntent().getSerializableExtra("BuyingGroup");
			payment = getIntent().getStringExtra("PaymentOrNot");
			fragment = GroupBuySignUpFragment.newInstance(cityId, payment, buyGroupParam);
		} else {
			fragment = new Fragment();
		}
		return fragment;
	}

	/**
	 * These are filled from the extras in createFragment; only the fields for the chosen type are
	 * set, and the others stay null.
	 */
	private int signUpType;
	private String lineId;
	private String subTitle;
	private String endDate;
	private String perNum;
	private String joinSource;
	private String payment;
	private BuildDetailUnit.BuyingGroupParam buyGroupParam;
	private String gftGroupId;

	@Override
	protected void initTitleView() {
		super.initTitleView();
		// The back arrow closes the screen through scrollToFinishActivity.
		mTitleHelper.setLeftView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		if (signUpType == 0) {
			mTitleHelper.setCenterView("看房团报名");
			MobclickAgent.onEvent(this, "看房团报名");
		} else if (signUpType == 1) {
			mTitleHelper.setCenterView("优惠报名");
			MobclickAgent.onEvent(this, "优惠报名");
		} else {
			mTitleHelper.setCenterView("");
		}

	}
}
