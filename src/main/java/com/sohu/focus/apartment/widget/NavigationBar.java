/*
 * Draws a vertical A–Z index strip inside a TextView and turns finger position into letters. Touch
 * down and move map the y coordinate to one of 26 equal slots. The letter is reported only when it
 * appears in the list given to setCityFirstLetter. Lifting the finger reports the end of the
 * gesture and clears the highlight background. Both the letter list and the listener must be set
 * before the first touch.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

import java.util.ArrayList;

public class NavigationBar extends TextView {

	/**
	 * 触控事件回调
	 */
	public interface OnTouchLetterChangeListener {
		public void onTouchLetterChanged(String letter);

		public void onTouchEventFinish();
	}

	/**
	 * Lowercase letters a–z used for matching, while onDraw paints uppercase. Entries in the
	 * first-letter list must be lowercase to ever match.
	 */
	private String[] engArray = new String[26];

	private OnTouchLetterChangeListener touchLetterChangeListener;

	private Context context;

	private WindowManager windowManager;

	private ArrayList<String> firstLetterList;

	public NavigationBar(Context context) {
		super(context);
		// The context must be a FragmentActivity, or this cast throws.
		windowManager = ((FragmentActivity) context).getWindowManager();
		this.context = context;

		for (int i = 0; i < 26; i++) {
			engArray[i] = String.valueOf((char) (97 + i));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			showAssociatedText(y);
			setBackgroundResource(R.drawable.choose_city_nav_bg);
			break;
		case MotionEvent.ACTION_UP:
			touchLetterChangeListener.onTouchEventFinish();
			setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 显示提示
	 */
	private void showAssociatedText(float y) {
		// Slot height is the visible height divided by 26. For example, height 520 gives 20 px
		// slots, and an offset of 45 px maps to slot 2, "c". The min clamps leftover pixels at the
		// bottom to the last slot: with height 530, an offset of 525 gives 26, which becomes 25.
		// When the view is under 26 px tall, the slot comes from the fractional position instead.
		Rect rect = new Rect();
		this.getLocalVisibleRect(rect);
		int edgeTop = rect.top;
		int edgeButtom = rect.bottom;
		int height = rect.height();

		if (y > edgeTop && y < edgeButtom) {
			float percent = (float) (y - edgeTop) / height;
			int perLetterHeight = height / engArray.length;
			int len = perLetterHeight > 0
					? Math.min((int) (y - edgeTop) / perLetterHeight, engArray.length - 1)
					: (int) (engArray.length * percent);
			String word = engArray[len];
			// The listener is called once per matching entry, so a duplicated letter in the list
			// fires it repeatedly.
			for (String word1 : firstLetterList) {
				if (word1.equals(word)) {
					touchLetterChangeListener.onTouchLetterChanged(word);
				}
			}
		}
	}

	/**
	 * 首字母集合
	 */
	public void setCityFirstLetter(ArrayList<String> firstLetterList) {
		this.firstLetterList = firstLetterList;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The text size is the full width when a slot is taller than the view is wide, otherwise
		// 4/5 of the slot. Each baseline sits 3/4 of the way down its slot. For example, height
		// 520 and width 30 give 20 px slots, 16 px text, and a first baseline 15 px below the top.
		Paint paint = new Paint();
		int height = getHeight();
		int width = getWidth();
		int perLetterHeight = height / 26;
		Rect rect = new Rect();
		this.getLocalVisibleRect(rect);
		int edgeTop = rect.top;
		paint.setTextSize(perLetterHeight > width ? width : perLetterHeight * 4 / 5);
		for (int i = 0; i < 26; i++) {
			char showChar = (char) (65 + i);
			int yPos = edgeTop + perLetterHeight * 3 / 4 + perLetterHeight * i;
			int xPos = (int) (width / 2 - paint.measureText(String
					.valueOf(showChar)) / 2);
			canvas.drawText(String.valueOf(showChar), xPos, yPos, paint);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		invalidate();
	}

	/**
	 * 设置触控
	 */
	public void setonTouchLetterChangeListener(
			OnTouchLetterChangeListener touchLetterChangeListener) {
		this.touchLetterChangeListener = touchLetterChangeListener;
	}

}
