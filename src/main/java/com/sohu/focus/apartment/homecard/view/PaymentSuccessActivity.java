/*
 * Shows the confirmation screen after a home card payment succeeds, filling three text views from
 * the "user" and "homecard" objects passed in the launching intent. The toolbar back button, the
 * hardware back key and the "my home card" button all lead to HomeCardListActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. onCreate must inflate the layout, then bind views, then read data,
 * because initData writes into the views that initView looks up.
 */
package com.sohu.focus.apartment.homecard.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.homecard.model.HomeCardUnit;
import com.sohu.focus.apartment.homecard.model.HomeCardUserInfoModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付成功页面
 */

@BizAlias("ajkzfcg")
public class PaymentSuccessActivity extends BaseFragmentActivity implements View.OnClickListener {

    private HomeCardUserInfoModel user;
    private HomeCardUnit.HomeCardResult homecard;
    private TextView userInfo;
    private TextView homecardTitle;
    private TextView homecardId;
	private String where;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_payment_success);
        // initView has to run before initData, because initData writes into the TextView fields
        // that initView assigns.
        initView();
        initData();

		MobclickAgent.onEvent(this, "支付成功界面");
    }

    private void initView() {
        findViewById(R.id.guide_topview_left).setOnClickListener(this);
        findViewById(R.id.my_homecard).setOnClickListener(this);
        userInfo = (TextView)findViewById(R.id.payment_user_info);
        homecardTitle = (TextView)findViewById(R.id.homecard_title);
        homecardId = (TextView)findViewById(R.id.homecar_id);
    }

    private void initData() {
        // Both extras are cast with no null check, so the launching intent must carry "user" and
        // "homecard".
        user = (HomeCardUserInfoModel)getIntent().getSerializableExtra("user");
        homecard = (HomeCardUnit.HomeCardResult)getIntent().getSerializableExtra("homecard");

        // The phone number is put into the payment_user_info format string from resources before
        // it is shown.
        String info = String.format(getString(R.string.payment_user_info), user.getPhone());
        userInfo.setText(info);
        homecardTitle.setText(homecard.getActivityDesc());
        homecardId.setText(homecard.getActivityNo());
    }

	/**
	 * 监听键盘上的返回键，处理操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only key-down back events open the list screen, and the key is still handed to the
			// superclass afterwards.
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
        case R.id.my_homecard:
            BizIntent listIntent = new BizIntent(this, HomeCardListActivity.class);
            // With CLEAR_TOP, an existing HomeCardListActivity in the task is brought forward and
            // the activities above it, this one included, are removed.
            listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(listIntent);
            overridePendingTransitions();
            break;
		default:
			break;
		}
	}
    private void backToWhere() {
        BizIntent intent = new BizIntent(this, HomeCardListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
