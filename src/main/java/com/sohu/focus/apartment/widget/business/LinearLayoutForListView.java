/*
 * Lays out every row of a BaseAdapter at once in a vertical LinearLayout, so the list can sit
 * inside a scroll view. Rows are rebuilt only through setAdapter or bindLinearLayout, since no
 * adapter observer is registered.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical list that sits inside a scroll view: one row a view from the adapter, laid out again by
 * bindLinearLayout() after the adapter's data changed; a tap on a row goes to the listener.
 */
public class LinearLayoutForListView extends LinearLayout {

    private BaseAdapter adapter;
    private ListItemClickListener listener;

    public interface ListItemClickListener {
        void itemClickListener(View view, int position, BaseAdapter adapter);
    }

    public LinearLayoutForListView(Context context) {
        super(context);
        // Both constructors force vertical, even when the layout XML says otherwise.
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        bindLinearLayout();
    }

    public void setListener(ListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the rows again from the adapter.
     */
    public void bindLinearLayout() {
        // Old rows go first so a rebuild does not add them twice; a null adapter leaves the layout
        // empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is null, so every row is a fresh view, and all positions are built at
            // once.
            final View row = adapter.getView(i, null, this);
            // The listener is read at click time, so setListener works before or after setAdapter;
            // this replaces any click listener the adapter put on the row's root view.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemClickListener(row, position, adapter);
                    }
                }
            });
            addView(row);
        }
    }
}
