/*
 * Base list adapter that splits getView into creating a row (newView) and filling it (bindView),
 * reusing recycled rows where it can.
 */
package com.sohu.focus.apartment.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 简单列表适配器：子类用 newView 创建条目视图，用 bindView 填充数据
 *
 * @param <T> 条目数据类型
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    public void setList(List<T> list) {
        // Takes the list without notifying; the caller calls notifyDataSetChanged to show it.
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows the data of its old position, so bindView must set every
        // field it uses.
        View view = convertView == null ? newView() : convertView;
        bindView(view, position);
        return view;
    }

    /**
     * 创建条目视图
     */
    protected abstract View newView();

    /**
     * 填充条目数据
     */
    protected abstract void bindView(View view, int position);
}
