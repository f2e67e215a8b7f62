/*
 * Base for lists backed by a single List: the count and items come from listData, ids are
 * positions, and subclasses only write getView, reading items through getItem or listData.
 */
package com.sohu.focus.apartment.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：数据为 listData，子类只需实现 getView
 *
 * @param <T> 条目数据类型
 */
public abstract class CommonListBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;

    /**
     * The list given to setData, kept as is: the caller may go on adding to it and call
     * notifyDataSetChanged. It may be null, which shows no rows.
     */
    public List<T> listData;

    public CommonListBaseAdapter(Context context) {
        this.mContext = context;
    }

    /** Takes the list and shows it (a list handed over again, e.g. another rate type's, shows at once). */
    public void setData(List<T> data) {
        this.listData = data;
        // Refreshes right away, so replacing the list needs no other call.
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (listData != null) {
            // Empties the held list in place, which is the same object the caller passed to
            // setData. No notification is sent; the rows change on the next notifyDataSetChanged.
            listData.clear();
        }
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData == null ? null : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds a child of a row, cached in the row's tag (see MePlusBaseAdapter.get), so the tag of a
     * row must not be used for anything else.
     */
    public static <V extends View> V get(View view, int id) {
        return MePlusBaseAdapter.get(view, id);
    }
}
