/*
 * Passes every scroll offset change of the ScrollView on to one optional listener, after the
 * ScrollView has handled it.
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll position change to a listener, e.g. to fade a title bar.
 */
public class CustomScrollView extends ScrollView {

    private OnCustomScrollViewListener mListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnCustomScrollViewListener(OnCustomScrollViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mListener != null) {
            // Called after super, with the new offsets (x, y) and the previous ones (oldx, oldy).
            mListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface OnCustomScrollViewListener {
        /**
         * y is the vertical scroll offset in pixels; y − oldy gives the direction and size of the
         * step.
         */
        void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
