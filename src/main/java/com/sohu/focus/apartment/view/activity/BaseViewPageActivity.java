/*
 * Base for activities embedded in a HomeActivity parent. onCreate casts getParent() to
 * HomeActivity, and each onResume calls its setTouchMoveChildren with 1 when mPosition is 0 and
 * with 2 otherwise. mPosition stays 0 unless a subclass sets it.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;

import com.sohu.focus.apartment.view.base.BaseFragmentActivity;

/**
 *类说明 放置ViewPage的Activity
 */
public class BaseViewPageActivity extends BaseFragmentActivity{
	protected HomeActivity tabActivity;
	protected int mPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabActivity = (HomeActivity) getParent();
	}
	
	 @Override
	protected void onResume() {
		listenerMove(mPosition);
		super.onResume();
	}
	
	/**
	 * 控制手指滑动
	 */
	private void listenerMove(int position) {
		if (position == 0) {
			tabActivity.setTouchMoveChildren(1);
		} else {
			tabActivity.setTouchMoveChildren(2);
		}
	}
}
