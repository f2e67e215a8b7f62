package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerCompat(Context context) {
        super(context);
    }

    /**
     * Any exception thrown during touch handling is swallowed. This method returns the pager's result,
     * or false if an exception was thrown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            // If interception throws, the event is not intercepted.
            ret = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
        }
        return ret;
    }

}
