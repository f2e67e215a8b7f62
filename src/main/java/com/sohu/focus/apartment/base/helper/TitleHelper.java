/*
 * Drives a title bar in the given activity's layout, with a left text view, a center title plus
 * count view, and a right slot that shows either text or an image. The constructor finds all the
 * views at once, so it must run after the activity's content view containing these ids is set.
 * Setters change text, visibility and listeners. The right-side listener goes to whichever right
 * view is visible when it is set, so the show step must come first, as the combined setRightView
 * methods do. showHomePageTitle switches to a home layout with a city view on the left and the
 * image on the right.
 */
package com.sohu.focus.apartment.base.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

public class TitleHelper {
	private Activity mBaseActivity;

	public TextView mLeftTextView;
	public TextView mRightTextView;
	public TextView mCenterTextView;
	/**
	 * Count shown beside the center title; hidden when given empty text.
	 */
	private TextView mCenterNumView;
	/**
	 * Container whose position and height getTitleHeight reports.
	 */
	private View mViewParent;
	/**
	 * Held as a plain View and cast to ImageView only when an image is assigned.
	 */
	private View mRightImageView;
	public TitleHelper(Activity baseActivity) {
		this.mBaseActivity = baseActivity;
		initTitleView();
	}

	private void initTitleView() {
		mViewParent = mBaseActivity.findViewById(R.id.title_otheer);
		mLeftTextView = (TextView) mBaseActivity.findViewById(R.id.left_view);
		mCenterTextView = (TextView) mBaseActivity.findViewById(R.id.center_view);
		mRightTextView = (TextView) mBaseActivity.findViewById(R.id.right_view);
		mRightImageView = mBaseActivity.findViewById(R.id.right_view_image);
		mCenterNumView = (TextView) mBaseActivity.findViewById(R.id.center_view_two);
		// The left view starts as a blank placeholder: "   " trims to empty, so it is shown with
		// four spaces.
		setLeftViewText("   ");
	}

	public void setHomeLeftText(String title) {
		// Shows the home city view in place of the left text view.
		mBaseActivity.findViewById(R.id.home_city_view).setVisibility(View.VISIBLE);
		mBaseActivity.findViewById(R.id.left_view).setVisibility(View.GONE);
		((TextView) mBaseActivity.findViewById(R.id.home_city_text)).setText(title);
	}
	
	public void setHomeLeftView(String title,View.OnClickListener l) {
		mBaseActivity.findViewById(R.id.home_city_view).setVisibility(View.VISIBLE);
		mBaseActivity.findViewById(R.id.left_view).setVisibility(View.GONE);
		mBaseActivity.findViewById(R.id.home_city_view).setOnClickListener(l);
		((TextView) mBaseActivity.findViewById(R.id.home_city_text)).setText(title);
	}

	public void setLeftViewText(String text) {
		mLeftTextView.setVisibility(View.VISIBLE);
		// Null or whitespace-only text becomes four spaces, so the view stays visible and keeps
		// some width.
		if (text == null || text.trim().equals("")) {
			mLeftTextView.setText("    ");
		} else {
			mLeftTextView.setText(text);
		}
	}
	
	/**
	 * 设置左边字体大小
	 * @param unit
	 * @param size
	 */
	public void setLeftViewTextSize(int unit ,float size) {
		mLeftTextView.setTextSize(unit, size);
	}

	private void setLeftViewImageHide(boolean flag) {
		// Only false acts, removing every compound drawable from the left text; true leaves them
		// as they are.
		if (!flag) {
			mLeftTextView.setCompoundDrawables(null, null, null, null);
		}
	}

	public void setLeftViewOnClickListener(View.OnClickListener l) {
		mLeftTextView.setOnClickListener(l);
	}
	
	public void setLeftViewVisable(int visable){
		mLeftTextView.setVisibility(visable);
	}

	public void setRightViewText(String text) {
		mRightTextView.setVisibility(View.VISIBLE);
		setRightViewTextShow();
		// Null or blank text keeps the previous text while still showing the text view.
		if (text != null && !text.trim().equals("")) {
			mRightTextView.setText(text);
		}
	}

	public void setRightViewTextShow(){
		mRightTextView.setVisibility(View.VISIBLE);
		mRightImageView.setVisibility(View.GONE);
	}
	
	private void setRightViewImageShow() {
		mRightTextView.setVisibility(View.GONE);
		mRightImageView.setVisibility(View.VISIBLE);
	}
	
	
	private void setRightViewImageShow(Drawable drawable) {
		mRightTextView.setVisibility(View.GONE);
		((ImageView) mRightImageView).setImageDrawable(drawable);
		mRightImageView.setVisibility(View.VISIBLE);
	}
	
	public void setRightViewHide(){
		mRightTextView.setVisibility(View.GONE);
		mRightImageView.setVisibility(View.GONE);
	}

	public void setRightViewOnClickListener(View.OnClickListener l) {
		// The target is chosen by current visibility: a visible image gets the listener, otherwise
		// the text view does, even when hidden.
		if (mRightImageView.getVisibility() == View.VISIBLE) {
			mRightImageView.setOnClickListener(l);
		}else {
			mRightTextView.setOnClickListener(l);
		}
	}

	public void setCenterViewText(String text) {
		// Empty text is ignored, leaving the previous text and visibility untouched.
		if (!TextUtils.isEmpty(text)) {
			mCenterTextView.setText(text);
			mCenterTextView.setVisibility(View.VISIBLE);
		}
	}
	
	private void setCenterViewVisable(int visable){
		mCenterTextView.setVisibility(visable);
	}
	
	public void setCenterNumViewText(String num) {
		// Empty text hides the count view rather than showing it blank.
		if (TextUtils.isEmpty(num)) {
			mCenterNumView.setVisibility(View.GONE);
		}else {
			mCenterNumView.setVisibility(View.VISIBLE);
			mCenterNumView.setText(num);
		}
	}
	public void showHomePageTitle(View.OnClickListener l,View.OnClickListener r) {
		// The steps run in order: the right image is shown before r is attached, so r lands on the
		// image.
		setLeftViewImageHide(false);
		mBaseActivity.findViewById(R.id.home_title).setVisibility(View.VISIBLE);
		mBaseActivity.findViewById(R.id.home_city_view).setVisibility(View.VISIBLE);
		setLeftViewVisable(View.GONE);
		setCenterViewVisable(View.GONE);
		setRightViewImageShow();
		mBaseActivity.findViewById(R.id.home_city_view).setOnClickListener(l);
		setRightViewOnClickListener(r);
	}

	public void setLeftView(String leftText, View.OnClickListener listener) {
		setLeftViewText(leftText);
		setLeftViewOnClickListener(listener);
		// This overload clears the left drawables, while the one-argument form and
		// setLeftViewAllShow keep them.
		setLeftViewImageHide(false);
	}
	public void setLeftView(View.OnClickListener listener) {
		setLeftViewOnClickListener(listener);
		setLeftViewImageHide(true);
	}
	
	public void setLeftViewAllShow(String leftText, View.OnClickListener listener) {
		setLeftViewText(leftText);
		setLeftViewOnClickListener(listener);
		setLeftViewImageHide(true);
	}
	public void setCenterViewPadding(int pad){
		// Only the left padding is set; the other three sides become 0.
		mCenterTextView.setPadding(pad, 0, 0, 0);
	}
	public void setCenterView(String centerText) {
		setCenterViewText(centerText);
	}
	
	public void setRightView(View.OnClickListener listener) {
		setRightViewImageShow();
		setRightViewOnClickListener(listener);
	}
	public void setRightView(int resource,View.OnClickListener listener) {
		// The image is shown first so that the listener attaches to it.
		setRightViewImageShow();
		((ImageView) mRightImageView).setImageResource(resource);
		setRightViewOnClickListener(listener);
	}
	public void setRightImageView(Drawable img,View.OnClickListener listener) {
		setRightViewImageShow(img);
		setRightViewOnClickListener(listener);
	}
	
	public void setRightView(String rightText, View.OnClickListener listener) {
		setRightViewText(rightText);
		setRightViewOnClickListener(listener);
	}
	/**
	 * 设置右边textview字体大小
	 * @param size
	 */
	public void setRightTextSize(float size){
		// The size is always in dip.
		mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
	
	/**
	 * 设置右边textview字体颜色
	 * @param colorId
	 */
	public void setRightViewTextColor(int colorId){
		// The int is used directly as a color value, not resolved as a resource id.
		mRightTextView.setTextColor(colorId);
	}
	
	public void setRightViewEditable(boolean isDisable) {
		// true disables the right text view and false enables it.
		if (isDisable) {
			mRightTextView.setEnabled(false);
		} else {
			mRightTextView.setEnabled(true);
		}
	}

	public int getTitleHeight() {
		int[] location = new int[2];
		// Measured height plus the top's y in the window gives the bottom edge: a top at 60 with
		// height 120 returns 180. Before layout the measured height is 0.
		mViewParent.getLocationInWindow(location);
		return mViewParent.getMeasuredHeight() + location[1];
	}
}
