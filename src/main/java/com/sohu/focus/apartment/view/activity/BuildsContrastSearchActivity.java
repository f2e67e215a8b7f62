/*
 * Building-comparison search screen whose onCreate only calls the base class and sets no layout.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;

import com.sohu.focus.apartment.base.view.BaseFragmentActivity;

/**
 * 楼盘对比搜索页面
 *
 */
public class BuildsContrastSearchActivity extends BaseFragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
