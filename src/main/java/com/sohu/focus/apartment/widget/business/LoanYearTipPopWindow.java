/*
 * Shows a loan-term tip in a PopupWindow centered in the anchor view's window, with a close button
 * that reports to PopwindowToggleListener.onClose. The popup is built lazily by show and discarded
 * by dismiss, so each show after a dismiss inflates a fresh one. gc drops every held reference.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sohu.focus.apartment.R;

/**
 * 贷款年限提示
 */
public class LoanYearTipPopWindow implements View.OnClickListener{
    private Context mContext;
    private View mView;
    private PopwindowToggleListener mListener;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private ImageView img;

    public LoanYearTipPopWindow(Context ctx,View view,PopwindowToggleListener listener){
        this.mContext = ctx;
        this.mView = view;
        this.mListener = listener;
    }

    private void init() {
        // init view
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_loan_year_tip_popwindow, null);
        img = (ImageView)mContentView.findViewById(R.id.close);
        img.setOnClickListener(this);
        // init popupWindow
        mPopupWindow = new PopupWindow(mContentView,ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,true);

        mPopupWindow.setAnimationStyle(R.style.SearchPopAnimation);
        // Overrides the focusable flag passed to the constructor, so the popup neither takes focus
        // nor is closed by outside touches; closing is left to the listener and dismiss.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
    }

    public void show() {
        if (mPopupWindow == null) {
            init();
        }
        int[] location = new int[2];
        mView.getLocationOnScreen(location);

        // Gravity.CENTER with zero offsets centers the popup in the window containing mView, not
        // next to the view itself.
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        mPopupWindow.update();
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    public boolean isShowing() {
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * The close button only notifies the listener; the popup stays until the caller calls dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                mListener.onClose();
                break;
        }
    }

    public void gc() {
        mView = null;
        mContentView = null;
        img = null;
        mPopupWindow = null;
        mListener = null;
    }

    public interface PopwindowToggleListener{
        public void onShow(int position);
        public void onClose();
    }
}
