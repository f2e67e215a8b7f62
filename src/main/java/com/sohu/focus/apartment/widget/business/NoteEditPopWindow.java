/*
 * Shows a small popup under an anchor view with two text items, and reports a tap on the first or
 * second item to the listener as position 0 or 1. The popup is built on show() and dropped on
 * dismiss(), so every show after a dismiss inflates it again.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.CommonUtils;

public class NoteEditPopWindow implements View.OnClickListener{

    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mView, mContentView;
    private TextView item1, item2;
    private String text1;
    private String text2;
    private OnSelectEditItemListener listener;

    public NoteEditPopWindow(Context context, View view, String text1, String text2) {
        this.mContext = context;
        this.mView = view;
        this.text1 = text1;
        this.text2 = text2;
    }

    public NoteEditPopWindow(Context context) {
        this.mContext = context;
    }

    public NoteEditPopWindow(Context context, View view) {
        this.mContext = context;
        this.mView = view;
    }

    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_edit_popwindow, null);
        item1 = (TextView) mContentView.findViewById(R.id.item1);
        item2 = (TextView) mContentView.findViewById(R.id.item2);
        // Both texts must be non-empty to replace the layout's texts; if either one is empty, both
        // items keep the layout's own text.
        if (CommonUtils.notEmpty(text1) && CommonUtils.notEmpty(text2)) {
            item1.setText(text1);
            item2.setText(text2);
        }
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.SearchPopAnimation);
        // Overrides the true passed to the constructor, so the popup does not take focus.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
    }

    public void setListener(OnSelectEditItemListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (this.mPopupWindow == null) {
            init();
        }
        int location[] = new int[2];
        mView.getLocationOnScreen(location);
        // The x offset is the anchor's own screen x, and showAsDropDown adds that offset to the
        // anchor's left edge. Example: an anchor at x=100 puts the popup's left edge near x=200.
        this.mPopupWindow.showAsDropDown(mView, location[0], 0);
        this.mPopupWindow.update();
    }

    public void dismiss() {
        if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
            this.mPopupWindow.dismiss();
        }
        this.mPopupWindow = null;
    }

    public boolean isShowing() {
        if (this.mPopupWindow != null) {
            return this.mPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * The listener must be set before any tap. Tapping an item does not dismiss the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item1:
                listener.onItemSelect(0);
                break;
            case R.id.item2:
                listener.onItemSelect(1);
                break;
        }
    }

    public interface OnSelectEditItemListener {
        void onItemSelect(int position);
    }
}
