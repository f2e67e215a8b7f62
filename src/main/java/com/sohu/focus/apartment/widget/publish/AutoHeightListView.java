/*
 * Measures the list with an unbounded-like AT_MOST height, so it reports the height of all its
 * rows and does not scroll by itself; this is what lets it sit inside a scrolling parent.
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that takes the full height of all its rows, for lists inside a ScrollView.
 */
public class AutoHeightListView extends ListView {

    public AutoHeightListView(Context context) {
        super(context);
    }

    public AutoHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size makes the list measure every row instead of scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec is passed through unchanged; shifting by 2 keeps the size within the bits
        // MeasureSpec has for a size, since its top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
