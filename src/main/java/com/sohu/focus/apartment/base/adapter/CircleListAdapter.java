/*
 * Base for grouped lists: subclasses supply the rows and getView, and call getBackGround for each
 * row to pick its rounded-corner drawable from the row's position and getCount.
 */
package com.sohu.focus.apartment.base.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.sohu.focus.apartment.R;

/**
 * 圆角分组列表的适配器：按条目在列表中的位置给出首条、中间、末条或单条的背景
 */
public abstract class CircleListAdapter extends BaseAdapter {

    /** 圆角分组背景 */
    public static final int MODE_CIRCLE = 0;

    /**
     * 背景模式：MODE_CIRCLE gives the rounded group shapes; any other mode gives every row the
     * plain middle background.
     */
    protected int mBackGroundMode = MODE_CIRCLE;

    /**
     * Rows without an item of their own give none.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when rows move.
        return position;
    }

    /**
     * 条目背景
     *
     * @param position the row
     * @param isFooter true for a trailing "more" row, which always closes the group
     * @return the drawable resource of the row's background
     */
    protected int getBackGround(int position, boolean isFooter) {
        if (mBackGroundMode != MODE_CIRCLE) {
            return R.drawable.item_middle;
        }
        // Example with a count of 3: position 0 gets item_first, 1 gets item_middle and 2 gets
        // item_bottom.
        int count = getCount();
        if (count == 1) {
            // A lone row is fully rounded, even when it is the footer.
            return R.drawable.item_only_one;
        }
        if (position == 0) {
            // Checked before isFooter, so the first of several rows keeps the top shape.
            return R.drawable.item_first;
        }
        if (isFooter || position == count - 1) {
            return R.drawable.item_bottom;
        }
        return R.drawable.item_middle;
    }

    /**
     * Finds a child of a row, cached in the row's tag (see MePlusBaseAdapter.get), so the tag of a
     * row must not be used for anything else.
     */
    public static <V extends View> V get(View view, int id) {
        return MePlusBaseAdapter.get(view, id);
    }
}
