/*
 * A pull-to-refresh header row holding an arc view and a status text. The owning list sets its
 * height while the user drags, starting from 0. The caller passes drag progress to
 * setCirclePercent to grow the arc from the top, calls circleMove to spin it during loading, and
 * calls setRunFlags to stop and clear it. setState changes only the text and the remembered state
 * read back by getCurrentState.
 */
package com.sohu.focus.library.refreshlistview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新头部: 一个随下拉距离画出的圆弧和状态文字; 状态 0 下拉刷新, 1 松开刷新, 2 正在刷新
 */
public class HeadView extends LinearLayout
{
	private static final float ACTUAL_HEIGHT_DP = 60;

	private int currentState = 0;
	private int actualHeight;
	private TextView stateText;
	private CircleView circle;

	public HeadView(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);
		// 60dp in pixels. The arc view is a square of half this size, and the text is padded on
		// the left by a third of that side; for example, 120 px at density 2 gives a 60 px circle
		// and 20 px of padding.
		actualHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ACTUAL_HEIGHT_DP,
				context.getResources().getDisplayMetrics());
		circle = new CircleView(context);
		int side = actualHeight / 2;
		addView(circle, new LayoutParams(side, side));
		stateText = new TextView(context);
		stateText.setTextColor(Color.GRAY);
		stateText.setPadding(side / 3, 0, 0, 0);
		addView(stateText);
		setState(0);
		// AbsListView layout params with height 0 keep the header collapsed until
		// setHeaderViewHeight grows it; that method relies on these params already being set.
		setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * 完全展开时的高度
	 */
	public int getActualHeight()
	{
		return actualHeight;
	}

	public int getCurrentState()
	{
		return currentState;
	}

	public void setState(int state)
	{
		currentState = state;
		switch (state)
		{
		case 1:
			stateText.setText("松开加载");
			break;
		case 2:
			stateText.setText("正在加载...");
			break;
		default:
			stateText.setText("下拉加载更多");
			break;
		}
	}

	/**
	 * 设置显示高度
	 */
	public void setHeaderViewHeight(int height)
	{
		android.view.ViewGroup.LayoutParams params = getLayoutParams();
		// Negative heights, such as from dragging back past the start, are clamped to 0.
		params.height = Math.max(0, height);
		setLayoutParams(params);
	}

	/**
	 * 圆弧画出的比例, 1 为整圆
	 */
	public void setCirclePercent(float percent)
	{
		// Clamped to 0..1, so 1.5 draws a full circle and -0.2 draws nothing.
		circle.percent = Math.min(1f, Math.max(0f, percent));
		circle.invalidate();
	}

	/**
	 * 圆弧开始转动
	 */
	public void circleMove()
	{
		circle.running = true;
		circle.invalidate();
	}

	/**
	 * 圆弧停止转动
	 */
	public void setRunFlags()
	{
		circle.running = false;
		circle.percent = 0;
		circle.invalidate();
	}

	private static class CircleView extends View
	{
		float percent;
		boolean running;
		float startAngle;
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private RectF oval = new RectF();

		CircleView(Context context)
		{
			super(context);
			paint.setColor(Color.rgb(0x3F, 0x8E, 0xE8));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// The 4 px inset leaves room for the 4 px stroke, which is centred on the arc's path.
			oval.set(4, 4, getWidth() - 4, getHeight() - 4);
			if (running)
			{
				// While running, a fixed 270° arc is drawn, its start advanced 12° per frame and
				// redrawn every 30 ms, so it keeps looping until running is cleared.
				canvas.drawArc(oval, startAngle, 270, false, paint);
				startAngle = (startAngle + 12) % 360;
				postInvalidateDelayed(30);
			} else
			{
				// Otherwise the arc starts at the top (-90°) and sweeps clockwise by percent of a
				// full turn; for example, 0.25 draws a quarter circle.
				canvas.drawArc(oval, -90, 360 * percent, false, paint);
			}
		}
	}
}
