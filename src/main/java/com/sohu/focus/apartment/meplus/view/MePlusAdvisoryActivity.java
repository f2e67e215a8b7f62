/*
 * Shows the user's consultations screen: a title bar with a back button, and a
 * MeplusMessageListFragment placed in the activity's container.
 */
package com.sohu.focus.apartment.meplus.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.umeng.analytics.MobclickAgent;

@BizAlias("wdzx")
public class MePlusAdvisoryActivity extends BaseFragmentActivity {
	private boolean isFromPush;
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftViewText("  ");
		mTitleHelper.setLeftView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MePlusAdvisoryActivity.this.scrollToFinishActivity();
			}
		});
		mTitleHelper.setCenterView("我的咨询");

	}
	protected ImageView consultHasViewIv;
	private int questionCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meplus_advisory_activity);
		initTitle();
		initView();
		MobclickAgent.onEvent(this,"我的咨询");
	}

	private void initView() {
		// Passing false keeps this first fragment out of the back stack, so back leaves the
		// activity instead of emptying the container.
		replaceGroupFragment(R.id.meplus_advisory_changedll, new MeplusMessageListFragment(), false);
	}

	private void replaceGroupFragment(int contentID, Fragment newFragment,
			boolean addToBackStack) {
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.replace(contentID, newFragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		// commitAllowingStateLoss lets the commit run even after the activity state has been
		// saved, at the cost that this transaction may be missing if the activity is restored.
		transaction.commitAllowingStateLoss();
	}
}
