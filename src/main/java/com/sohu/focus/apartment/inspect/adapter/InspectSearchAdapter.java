/*
 * Feeds a list view with search suggestion rows, one per InspectKeyWordData, each showing only its
 * building name. The adapter keeps the list passed to setData and reads it live, so any change to
 * that list, and clear, act on the caller's object. After setData or clear the caller must notify
 * the view itself for the rows to redraw.
 */
package com.sohu.focus.apartment.inspect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.inspect.model.InspectSearchKeyWordUnit.InspectKeyWordData;

import java.util.List;

/**
 * 踩盘搜索的联想楼盘列表。持有调用方传入的列表本身，clear 清空的也是这个列表。
 */
public class InspectSearchAdapter extends BaseAdapter {

    protected Context mContext;
    private List<InspectKeyWordData> mData;

    public InspectSearchAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<InspectKeyWordData> data) {
        mData = data;
    }

    public void clear() {
        if (mData != null) {
            mData.clear();
        }
    }

    @Override
    public int getCount() {
        // A null list, as before setData is first called, counts as zero rows, so the view draws
        // nothing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public InspectKeyWordData getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows the text of the row it held before; only build_name is
        // rewritten below, so any per-row view added to the layout must also be set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_associate_list, null);
        }
        ((TextView) convertView.findViewById(R.id.build_name)).setText(getItem(position).getBuildingName());
        return convertView;
    }
}
