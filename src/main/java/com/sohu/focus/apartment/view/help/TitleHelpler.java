/*
 * Drives a title bar whose views the constructor finds by id in an activity's content. The left
 * slot is a text view, and its blank text turns into spaces. The right slot switches between a
 * text view and an image, and only one of them is shown by each show method. Click listeners go to
 * whichever right view is visible at call time, so the right-side setters switch visibility first.
 * The home variants replace the left text with a city view and show a separate home title.
 */
package com.sohu.focus.apartment.view.help;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

public class TitleHelpler {

    /**
     * Every view is looked up through this activity, so its content view must be set before the
     * helper is built.
     */
    private Activity mBaseActivity;
    private View mViewParent;
    private TextView mCenterNumView;
    public TextView mLeftTextView;
    public TextView mCenterTextView;
    public TextView mRightTextView;
    /**
     * Kept as a View but cast to ImageView when a drawable or resource is set, so the layout must
     * hold an ImageView under this id.
     */
    private View mRightImageView;

    public TitleHelpler(Activity baseActivity) {
        this.mBaseActivity = baseActivity;
        initTitleView();
    }

    private void initTitleView() {
        mViewParent = mBaseActivity.findViewById(R.id.title_otheer);
        mLeftTextView = (TextView) mBaseActivity.findViewById(R.id.left_view);
        mCenterTextView = (TextView) mBaseActivity.findViewById(R.id.center_view);
        mRightTextView = (TextView) mBaseActivity.findViewById(R.id.right_view);
        mRightImageView = mBaseActivity
                .findViewById(R.id.right_view_image);
        mCenterNumView = (TextView) mBaseActivity.findViewById(R.id.center_view_two);
        // Three spaces count as blank, so the left view starts out showing four spaces.
        setLeftViewText("   ");
    }

    public void setHomeLeftText(String cityName){
        // The city view takes the left slot's place; the left text view is hidden, not cleared.
        mBaseActivity.findViewById(R.id.home_city_view).setVisibility(View.VISIBLE);
        mBaseActivity.findViewById(R.id.left_view).setVisibility(View.GONE);
        ((TextView)mBaseActivity.findViewById(R.id.home_city_text)).setText(cityName);
    }
    public void setHomeLeftView(String cityName, View.OnClickListener leftClickListener){
        mBaseActivity.findViewById(R.id.home_city_view).setVisibility(View.VISIBLE);
        mBaseActivity.findViewById(R.id.left_view).setVisibility(View.GONE);
        mBaseActivity.findViewById(R.id.home_city_view).setOnClickListener(leftClickListener);
        ((TextView)mBaseActivity.findViewById(R.id.home_city_text)).setText(cityName);
    }
    public void setLeftViewText(String text) {
        mLeftTextView.setVisibility(View.VISIBLE);
        // Null or whitespace-only text becomes four spaces, for example " " shows "    ", so the
        // left view is never empty.
        if (text == null || text.trim().equals("")){
            mLeftTextView.setText("    ");
        }else{
            mLeftTextView.setText(text);
        }
    }

    public void setLeftViewTextSize(int unit,float size) {
        mLeftTextView.setTextSize(unit,size);
    }

    /**
     * Only false clears the compound drawables; true leaves whatever drawables the layout set.
     */
    private void setLeftViewImageHide(boolean hide) {
        if (!hide) {
            mLeftTextView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setLeftViewOnClickListener(View.OnClickListener leftlistener) {
        mLeftTextView.setOnClickListener(leftlistener);
    }

    public void setLeftViewVisable(int v){
        mLeftTextView.setVisibility(v);
    }

    public void setRightViewText(String text) {
        mRightTextView.setVisibility(View.VISIBLE);
        setRightViewTextShow();
        // Blank or null text keeps the previous right text while still showing the text slot.
        if (text != null && !text.trim().equals("")){
            mRightTextView.setText(text);
        }
    }

    public void setRightViewTextShow() {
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

    public void setRightViewHide() {
        mRightTextView.setVisibility(View.GONE);
        mRightImageView.setVisibility(View.GONE);
    }

    /**
     * Attaches to the image when it is visible and to the text otherwise; switching slots later
     * leaves the listener on the now-hidden view.
     */
    public void setRightViewOnClickListener(View.OnClickListener rightlistener) {
        if (mRightImageView.getVisibility() == View.VISIBLE) {
            mRightImageView.setOnClickListener(rightlistener);
        } else {
            mRightTextView.setOnClickListener(rightlistener);
        }
    }

    public void setCenterViewText(String text) {
        // Empty text is ignored entirely: the text and visibility stay as they were.
        if (!TextUtils.isEmpty(text)) {
            mCenterTextView.setText(text);
            mCenterTextView.setVisibility(View.VISIBLE);
        }
    }

    private void setCenterViewVisable(int v) {
        mCenterTextView.setVisibility(v);
    }

    public void setCenterNumViewText(String text) {
        // Empty text hides the number view instead of showing an empty label.
        if (TextUtils.isEmpty(text)) {
            mCenterNumView.setVisibility(View.GONE);
        } else {
            mCenterNumView.setVisibility(View.VISIBLE);
            mCenterNumView.setText(text);
        }
    }
    public void showHomePageTitle(View.OnClickListener leftListener,View.OnClickListener rightListener){
        setLeftViewImageHide(false);
        mBaseActivity.findViewById(R.id.home_title).setVisibility(View.VISIBLE);
        mBaseActivity.findViewById(R.id.home_city_view).setVisibility(View.VISIBLE);
        setLeftViewVisable(View.GONE);
        setCenterViewVisable(View.GONE);
        // The image is shown before the listener is set so that the listener lands on the image
        // rather than the text.
        setRightViewImageShow();
        mBaseActivity.findViewById(R.id.home_city_view).setOnClickListener(leftListener);
        setRightViewOnClickListener(rightListener);
    }
    public void setLeftView(String leftText, View.OnClickListener leftlistener) {
        setLeftViewText(leftText);
        setLeftViewOnClickListener(leftlistener);
        setLeftViewImageHide(false);
    }

    public void setLeftView(View.OnClickListener leftlistener) {
        setLeftViewOnClickListener(leftlistener);
        setLeftViewImageHide(true);
    }

    /**
     * Unlike setLeftView(String, listener), this keeps the left drawables.
     */
    public void setLeftViewAllShow(String leftText, View.OnClickListener leftlistener) {
        setLeftViewText(leftText);
        setLeftViewOnClickListener(leftlistener);
        setLeftViewImageHide(true);
    }

    public void setCenterViewPadding(int right) {
        // The argument becomes the left padding; the other three sides are reset to zero.
        mCenterTextView.setPadding(right, 0, 0, 0);
    }

    public void setCenterView(String centerText) {
        setCenterViewText(centerText);
    }

    public void setRightView(View.OnClickListener rightlistener) {
        setRightViewImageShow();
        setRightViewOnClickListener(rightlistener);
    }
    public void setRightView(int resId, View.OnClickListener rightlistener) {
        // The image is shown before the resource is set and the listener attached, so the click
        // goes to the image.
        setRightViewImageShow();
        ((ImageView) mRightImageView).setImageResource(resId);
        setRightViewOnClickListener(rightlistener);
    }

    public void setRightImageView(Drawable drawable, View.OnClickListener rightlistener) {
        setRightViewImageShow(drawable);
        setRightViewOnClickListener(rightlistener);
    }

    public void setRightView(String rightText, View.OnClickListener rightlistener) {
        setRightViewText(rightText);
        setRightViewOnClickListener(rightlistener);
    }

    public void setRightViewTextColor(int color) {
        mRightTextView.setTextColor(color);
    }

    public void setRightViewEditable(boolean isEditable){
        // True disables the right text view and false enables it.
        if(isEditable){
            mRightTextView.setEnabled(false);
        }else{
            mRightTextView.setEnabled(true);
        }
    }

    /**
     * Returns the title bar's bottom edge in window coordinates: with a top at y 50 and a measured
     * height of 96 it returns 146. The height is zero until a layout pass has measured the view.
     */
    public int getTitleHeight() {
        int[] xy = new int[2];
        mViewParent.getLocationInWindow(xy);
        return mViewParent.getMeasuredHeight() + xy[1];
    }
}
