/*
 * A tab view that inflates a bordered tab layout into itself and lets callers set its label text.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

/**
 * 看楼tab
 *
 */
public class InspectBuildsTab extends LinearLayout {
	
	private TextView mTabText;
	
	public InspectBuildsTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public InspectBuildsTab(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		// The layout must be attached to this view before findViewById runs, or mTabText would be
		// null.
		LayoutInflater.from(context).inflate(R.layout.tab_border, this, true);
		mTabText = (TextView)findViewById(R.id.inspect_builds_tab);
	}
	
	public void setText(String tab) {
		mTabText.setText(tab);
	}

}
