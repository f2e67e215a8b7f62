/*
 * Measures the grid with an unbounded-like AT_MOST height, so it reports the height of all its
 * rows and does not scroll by itself; this is what lets it sit inside a scrolling parent.
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of all its rows, for grids inside a ScrollView.
 */
public class AutoHeightGridView extends GridView {

    public AutoHeightGridView(Context context) {
        super(context);
    }

    public AutoHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size makes the grid measure every row instead of scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec is passed through unchanged; shifting by 2 keeps the size within the bits
        // MeasureSpec has for a size, since its top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
