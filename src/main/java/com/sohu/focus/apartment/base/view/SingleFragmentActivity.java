/*
 * Hosts one fragment in a fixed layout: onCreate sets activity_single_fragment and adds the
 * fragment from the subclass's createFragment to its container.
 */
package com.sohu.focus.apartment.base.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sohu.focus.apartment.R;

/**
 * 单个Fragment的页面：标题栏和装入createFragment()的容器 single_fragment_container
 */
public abstract class SingleFragmentActivity extends BaseFragmentActivity {

	/**
	 * 创建页面的Fragment. The content view is set already, so the title can be set up here.
	 */
	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the fragment lookup, since the container id lives in this layout.
		setContentView(R.layout.activity_single_fragment);
		// A fragment restored with the activity stays; a new one is made only on the first start.
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.single_fragment_container) == null) {
			fm.beginTransaction().add(R.id.single_fragment_container, createFragment()).commit();
		}
	}
}
