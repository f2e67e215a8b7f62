/*
 * Provides a tab view whose look comes from the tab_border layout inflated into this LinearLayout.
 * Both constructors inflate it and cache its TextView, which setText then updates.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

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
        LayoutInflater.from(context).inflate(R.layout.tab_border, this, true);
        mTabText = (TextView) findViewById(R.id.inspect_builds_tab);
    }

    /**
     * Relies on initView having run, which both constructors guarantee.
     */
    public void setText(String tab) {
        mTabText.setText(tab);
    }
}
