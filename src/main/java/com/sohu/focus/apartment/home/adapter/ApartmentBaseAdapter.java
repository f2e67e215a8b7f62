/*
 * A base class for list adapters that keep their rows in listData and may add one title row in
 * front and one extra row after them. setData replaces the rows, addData appends, and clear
 * empties; each of these notifies the list. getCount counts the extra rows, and
 * getPosition/getItem turn a list position into a row index. The static get caches the child views
 * of each row in the row's tag.
 */
package com.sohu.focus.apartment.home.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the building list adapters: holds the rows in listData and, optionally, one title row
 * before them (isShowHeader) and one "more" row after them (isShowFooter).
 */
public abstract class ApartmentBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;

    /**
     * Never replaced here, only cleared and refilled, so subclasses can keep a reference to it.
     */
    protected ArrayList<T> listData = new ArrayList<T>();

    /**
     * Set only through the constructor. Each of the two flags adds one to getCount.
     */
    protected boolean isShowHeader = false;

    protected boolean isShowFooter = false;

    public ApartmentBaseAdapter(Context context) {
        mContext = context;
    }

    public ApartmentBaseAdapter(Context context, boolean isShowHeader, boolean isShowFooter) {
        this(context);
        this.isShowHeader = isShowHeader;
        this.isShowFooter = isShowFooter;
    }

    public void setData(ArrayList<T> data) {
        // Clears first, so a null argument empties the list.
        listData.clear();
        if (data != null) {
            listData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(ArrayList<T> data) {
        // A null argument adds nothing, but the list is still notified.
        if (data != null) {
            listData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        listData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (listData == null) {
            return 0;
        }
        // With a title row, a footer row and 3 items, the count is 5.
        return listData.size() + (isShowHeader ? 1 : 0) + (isShowFooter ? 1 : 0);
    }

    /**
     * The row of listData shown at this list position, the title row taken off.
     */
    public int getPosition(int position) {
        // With a title row, position 0 gives -1, and positions past the last item give a value
        // equal to or larger than the size, so callers check the range.
        return isShowHeader ? position - 1 : position;
    }

    @Override
    public Object getItem(int position) {
        int index = getPosition(position);
        // Positions that fall on the title or footer row give null. With a title row, a footer row
        // and 3 items, position 0 gives index -1 and position 4 gives index 3, and both return
        // null.
        return index >= 0 && index < listData.size() ? listData.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds a view of a row once and keeps it in the row's tag, so recycled rows skip the lookup.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V get(View row, int id) {
        // The tag of the row must be unset or a SparseArray put there by this method. Any other
        // tag makes this cast throw.
        SparseArray<View> holder = (SparseArray<View>) row.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            row.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            // A lookup that finds nothing stores null, so the lookup is tried again on the next
            // call.
            child = row.findViewById(id);
            holder.put(id, child);
        }
        return (V) child;
    }
}
