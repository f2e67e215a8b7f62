/*
 * Hosts the HouseGuideList fragment in the container view, under a title bar whose back button
 * finishes the activity.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.fragment.HouseGuideList;

public class HousesGuideListActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_house_guide_list);
		initTitle();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The fragment is added only on a fresh start; after recreation the FragmentManager
		// restores it, so adding it again would show two copies.
		if (savedInstanceState == null)
			fragmentTransaction.add(R.id.container, new HouseGuideList());
		fragmentTransaction.commit();
	}
	@Override
	protected void initTitleView() {
		mTitleHelper.setLeftView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HousesGuideListActivity.this.finish();
			}
		});
		mTitleHelper.setLeftViewText("");
		mTitleHelper.setCenterView("购房宝典");
	}
	
}
