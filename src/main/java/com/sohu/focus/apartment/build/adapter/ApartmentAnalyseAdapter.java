/*
 * List adapter for a map of analysis items. The constructor copies the map's entries into a list
 * in the map's iteration order, and each row shows one entry's key and value.
 */
package com.sohu.focus.apartment.build.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 户型详情 价值分析 adapter：每行一个分析项（名称 + 说明）
 */
public class ApartmentAnalyseAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Map.Entry<String, String>> mAnalyses = new ArrayList<Map.Entry<String, String>>();

    public ApartmentAnalyseAdapter(Context context, Map<String, String> analysis) {
        this.mContext = context;
        if (analysis != null) {
            // Entries are copied, so later additions to the map are not shown; a null map gives an
            // empty list.
            mAnalyses.addAll(analysis.entrySet());
        }
    }

    @Override
    public int getCount() {
        return mAnalyses == null ? 0 : mAnalyses.size();
    }

    @Override
    public Object getItem(int position) {
        return mAnalyses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused, and both texts are set every time, so no old text remains.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apartment_analyse, null);
        }
        Map.Entry<String, String> analyse = mAnalyses.get(position);
        ((TextView) convertView.findViewById(R.id.apartment_analyse_title)).setText(analyse.getKey());
        ((TextView) convertView.findViewById(R.id.apartment_analyse_content)).setText(analyse.getValue());
        return convertView;
    }

    public void clear() {
        if (mAnalyses != null) {
            mAnalyses.clear();
            // After clear the list is null, and getCount then reports 0, so a refresh shows no
            // rows.
            mAnalyses = null;
        }
    }
}
