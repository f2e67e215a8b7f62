/*
 * Concrete horizontal list with no behaviour of its own: layout, scrolling and touch handling all
 * come from AbsHListView, and the constructors only forward their arguments.
 */
package com.sohu.focus.apartment.widget.publish.hlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向列表
 */
public class HListView extends AbsHListView {

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
