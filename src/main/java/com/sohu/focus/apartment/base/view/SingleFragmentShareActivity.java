/*
 * Share-capable counterpart of SingleFragmentActivity. The base onCreate builds the share dialog,
 * then this one sets the single-fragment layout and adds the fragment, and initTitle fills both
 * title-helper fields.
 */
package com.sohu.focus.apartment.base.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.helper.TitleHelper;

/**
 * 单个Fragment并可分享的页面：标题栏和装入createFragment()的容器 single_fragment_container
 */
public abstract class SingleFragmentShareActivity extends BaseShareActivity {

	/** 标题栏 */
	protected TitleHelper mTitleHelpler;

	/**
	 * 创建页面的Fragment.
	 */
	public abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fragment);
		FragmentManager fm = getSupportFragmentManager();
		// Only on a first start: after a restore the fragment manager already holds the fragment,
		// and adding another would stack two.
		if (fm.findFragmentById(R.id.single_fragment_container) == null) {
			fm.beginTransaction().add(R.id.single_fragment_container, createFragment()).commit();
		}
	}

	@Override
	protected void initTitle() {
		// Both names point at one helper, so initTitleView may use either.
		mTitleHelpler = new TitleHelper(this);
		mTitleHelper = mTitleHelpler;
		initTitleView();
	}
}
