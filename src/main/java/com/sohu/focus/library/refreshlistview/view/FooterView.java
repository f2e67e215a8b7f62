/*
 * A clickable list footer with a spinner and a gray status text. A tap switches it to the loading
 * state and calls the listener's refreshBottom. Nothing here returns it to state 0, so the list's
 * owner must call setState(0) once loading ends.
 */
package com.sohu.focus.library.refreshlistview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载底部: 状态 0 点击加载更多, 1 正在加载
 */
public class FooterView extends LinearLayout
{
	private TextView stateText;
	private ProgressBar progressBar;

	public FooterView(Context context, final OnRefresh onRefresh)
	{
		super(context);
		setGravity(Gravity.CENTER);
		// 48dp converted to pixels at the device density, for example 96 px at density 2. The
		// spinner gets half of that in both width and height.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				context.getResources().getDisplayMetrics());
		setMinimumHeight(height);
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(height / 2, height / 2));
		stateText = new TextView(context);
		stateText.setTextColor(Color.GRAY);
		addView(stateText);
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Without a listener a tap does nothing, not even a state change.
				if (onRefresh != null)
				{
					setState(1);
					onRefresh.refreshBottom();
				}
			}
		});
		setState(0);
	}

	public void setState(int state)
	{
		// Any state other than 1 shows the idle text, so 0 and unknown values look the same.
		if (state == 1)
		{
			progressBar.setVisibility(View.VISIBLE);
			stateText.setText("正在加载...");
		} else
		{
			progressBar.setVisibility(View.GONE);
			stateText.setText("点击加载更多");
		}
	}

	/**
	 * 底部在列表中露出的高度: 列表高度减去本视图顶部位置, 不在屏幕上时为0
	 */
	public int getFooterViewBottom()
	{
		if (getParent() == null || !isShown())
		{
			return 0;
		}
		// The parent's height minus this view's top. For example, an 800 px list with the footer's
		// top at 700 gives 100. The result is 0 when the footer is detached or hidden.
		return ((View) getParent()).getHeight() - getTop();
	}
}
