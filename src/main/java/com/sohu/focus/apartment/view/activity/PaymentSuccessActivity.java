/*
 * Shows the confirmation after a home-card payment: the phone number from the "user" extra, and
 * the home card's description and number from the "homecard" extra. Both extras are dereferenced
 * directly in initData and in the navigation methods. Leaving goes to the building detail page or
 * the home card list, depending on the user's where value. The my-home-card button opens the list.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.homecard.HomeCardUnit;
import com.sohu.focus.apartment.model.homecard.HomeCardUserInfoModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付成功页面
 */
@BizAlias("ajkzfcg")
public class PaymentSuccessActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView userInfo;
	private TextView homecardTitle;
	private TextView homecardId;
	private HomeCardUserInfoModel user;
	private HomeCardUnit.HomeCardResult homecard;
	private String where;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_payment_success);
		initView();
		initData();
		MobclickAgent.onEvent(this, "支付成功界面");

	}

	private void initView() {
		findViewById(R.id.guide_topview_left).setOnClickListener(this);
		findViewById(R.id.back_to_build_detail).setOnClickListener(this);
		findViewById(R.id.my_homecard).setOnClickListener(this);

		userInfo = (TextView) findViewById(R.id.payment_user_info);
		homecardTitle = (TextView) findViewById(R.id.homecard_title);
		homecardId = (TextView) findViewById(R.id.homecar_id);
	}

	private void initData() {
		user = (HomeCardUserInfoModel) getIntent().getSerializableExtra("user");
		homecard = (HomeCardUnit.HomeCardResult) getIntent().getSerializableExtra(
				"homecard");
		// payment_user_info is a format string into which the user's phone number is inserted.
		String info = String.format(getString(R.string.payment_user_info),
				user.getPhone());
		userInfo.setText(info);
		homecardTitle.setText(homecard.getActivityDesc());
		homecardId.setText(homecard.getActivityNo());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a back press the matching page is opened, and the key then still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			backToWhere();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_topview_left:
			backToWhere();
			break;
		case R.id.back_to_build_detail:
			backToBuildDetail();
			break;
		case R.id.my_homecard:
			BizIntent listIntent = new BizIntent(this,
					HomeCardListActivity.class);
			// CLEAR_TOP clears the activities above an existing list page in the task rather than
			// stacking another one on top.
			listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(listIntent);
			overridePendingTransitions();
			break;
		}
	}

	/**
	 * "build" returns to the building detail and "list" to the home card list; any other value
	 * opens nothing.
	 */
	private void backToWhere() {
		if (user.getWhere().equals("build")) {
			backToBuildDetail();
		} else if (user.getWhere().equals("list")) {
			BizIntent intent = new BizIntent(this, HomeCardListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Reopens the building detail with CLEAR_TOP. It passes the building name, city id and group
	 * id, a build id turned into a String by appending "", and jumpToTab set to 0.
	 */
	private void backToBuildDetail() {
		Intent buildIntent = new Intent(this, BuildNewDetailActivity.class);
		buildIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		buildIntent.putExtra("title",
				user.getParam().getBuildName());
		buildIntent.putExtra("city_id", user.getCityId());
		buildIntent.putExtra("build_id", user
				.getParam().getBuildId() + "");
		buildIntent.putExtra("group_id",
				user.getParam().getGroupId());
		buildIntent.putExtra("jumpToTab", 0);
		startActivity(buildIntent);
		overridePendingTransitions();
	}
}
