/*
 * A FrameLayout that adds only constructors, so it lays out its children exactly as a FrameLayout
 * does.
 */
package com.sohu.focus.apartment.widget.business.doubledraglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that holds one page of a JazzyViewPager; the page is its first child.
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
