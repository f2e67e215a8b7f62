/*
 * Shows a help popup centred in the window of a given view, with a close image that reports taps
 * to a caller-supplied listener. The popup is built lazily by init() on the first show().
 * dismiss() drops it, so the next show() inflates a fresh one, and isShowing() treats a dropped
 * popup as hidden. The close image hides nothing itself: it only calls onClose(), so hiding the
 * window depends on dismiss() being called.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sohu.focus.apartment.R;

/**
 * 楼盘筛选推荐指数帮助popwindow
 */
public class BuildRecommendIndexPopWindow implements OnClickListener {

    /**
     * Callback fired when the close image inside the popup is tapped.
     */
    public interface OnClosePopwindowListener {
        /**
         * 关闭popwindow
         */
        public void onClose();
    }

    /**
     * 弹出框
     */
    private PopupWindow mPopupWindow;
    /**
     * 关闭按钮图片
     */
    private ImageView img;
    /**
     * 关闭按钮监听
     */
    private OnClosePopwindowListener mListener;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 弹出框试图
     */
    private View mView;
    /**
     * popwindow内容布局
     */
    private View mContentView;

    /**
     * 构造函数
     */
    public BuildRecommendIndexPopWindow(Context Context, View view, OnClosePopwindowListener listener) {
        // Nothing is inflated here; the views are built in init() on the first show().
        this.mContext = Context;
        this.mView = view;
        this.mListener = listener;
    }

    /**
     * 初始化弹出框
     */
    private void init() {

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_rec_index_popwindow, null);
        img = (ImageView) mContentView.findViewById(R.id.close);
        // This object handles the tap, and onClick routes it by view id.
        img.setOnClickListener(this);
        mPopupWindow = new PopupWindow(mContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.SearchPopAnimation);
        // The window is created focusable, then switched off, so the window behind keeps input
        // focus; with outside touch also off, taps outside do not close the popup.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
    }

    /**
     * 显示弹出框
     */
    public void show() {
        if (mPopupWindow == null) {
            init();
        }
        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        // CENTER with zero offsets puts the popup in the middle of the window that mView belongs
        // to; mView only supplies that window.
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        mPopupWindow.update();
    }

    /**
     * 关闭弹出框
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // The window is cleared even when it was not showing, so the next show() always rebuilds
        // the content through init().
        mPopupWindow = null;
    }

    /**
     * 判断是否显示
     * 
     * @return 显示true，未显示false
     */
    public boolean isShowing() {
        // Returns false both before the first show() and after dismiss().
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close:
            // Only forwards the event; the popup stays up until dismiss() is called.
            mListener.onClose();
            break;
        }
    }
}
