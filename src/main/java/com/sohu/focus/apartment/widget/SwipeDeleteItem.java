/*
 * Turns a list row into a horizontal scroll view that reveals a delete area when swiped. It
 * expects one LinearLayout child holding two ViewGroups: the row content first, the delete area
 * second. On the first measure it sizes the content to the screen width and the delete area to
 * 70dp, both 70dp tall. When the finger lifts it snaps open or closed and reports the state
 * through ItemDeleteListener.
 */
package com.sohu.focus.apartment.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SwipeDeleteItem extends HorizontalScrollView {

	private ViewGroup mDeleteView;
	private ViewGroup mContent;

	/**
	 * The start values are placeholders; the constructor replaces both with 70dp converted to
	 * pixels.
	 */
	private int mHeight = 70;

	/**
	 * Makes sure the children are looked up and sized only on the first measure pass.
	 */
	private boolean once = true;

	private LinearLayout mWrapper;
	private boolean isShow = false;

	private int mScreenWight;

	private int mDeleteViewWight = 50;

	private ItemDeleteListener listener;

	@SuppressLint("NewApi")
	public SwipeDeleteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mScreenWight = outMetrics.widthPixels;
		// At density 2.0, 70dp becomes 140px for both the row height and the delete width.
		mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				70, context.getResources().getDisplayMetrics());
		mDeleteViewWight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources()
						.getDisplayMetrics());
		// Stops scrolling past either end, so the row cannot be dragged beyond the content or the
		// delete area.
		setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
	}

	public void setItemDeleteListener(ItemDeleteListener deleteListener) {
		listener = deleteListener;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (once) {
			once = false;
			mWrapper = (LinearLayout) getChildAt(0);
			mContent = (ViewGroup) mWrapper.getChildAt(0);
			mDeleteView = (ViewGroup) mWrapper.getChildAt(1);
			// The content fills the screen width, which keeps the delete area off screen until the
			// row scrolls.
			mContent.getLayoutParams().width = mScreenWight;
			mDeleteView.getLayoutParams().width = mDeleteViewWight;
			mContent.getLayoutParams().height = mHeight;
			mDeleteView.getLayoutParams().height = mHeight;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isResult;
		int action = ev.getAction();
		switch (action) {
		// On release the row snaps by how far it scrolled: with a 140px delete area, scrollX 70
		// closes it and 71 opens it.
		case MotionEvent.ACTION_UP:
			int scoller = getScrollX();
			if (scoller <= mDeleteViewWight / 2) {
				deleteGone();
			} else {
				deleteVisiable();
			}
			// Returning true without calling super on release keeps the scroll view's own release
			// handling from running, so only the snap moves the row.
			isResult = true;
			break;
		default:
			// Every other action, including moves, uses the normal scroll view handling so the row
			// follows the finger.
			isResult = super.onTouchEvent(ev);
			break;
		}
		return isResult;
	}

	private void deleteGone() {
		smoothScrollTo(0, 0);
		// The listener is optional; without one the row still snaps.
		if (listener != null) {
			listener.deleteOff();
		}
	}

	private void deleteVisiable() {
		smoothScrollTo(mDeleteViewWight, 0);
		if (listener != null) {
			listener.deleteOn();
		}
	}

	public interface ItemDeleteListener {
		/**
		 * 滑到删除按钮 开
		 */
		void deleteOn();

		/**
		 * 滑到删除按钮 关
		 */
		void deleteOff();
	}

}
