/*
 * Fills a grid under the keyword search box with six fixed shortcut labels. getCount, getItem and
 * getView all read the same KEY_GRID_STRINGS array, so the grid shows exactly those labels in
 * array order.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

/**
 * 关键字搜索框下面的GridView适配器
 *
 */
public class KeywordSearchGridAdapter extends BaseAdapter {

    /**
     * The grid's size and contents come from this array alone; adding or removing an entry changes
     * the cell count.
     */
    public final String[] KEY_GRID_STRINGS = new String[] {"附近3km", "本月开盘", "普通住宅",
            "一居", "二居", "三居"};

    private Context mContext;

    public KeywordSearchGridAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return KEY_GRID_STRINGS.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label string itself, so click handlers can read the chosen text from the
        // item.
        return KEY_GRID_STRINGS[position];
    }

    @Override
    public long getItemId(int position) {
        // Each cell's id is its index in the label array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        // A recycled cell is reused; only its text is replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_keyword_search_grid,
                    null);
        }
        final TextView mKeyTV = (TextView) convertView.findViewById(R.id.keyword_search_grid_text);
        mKeyTV.setText(KEY_GRID_STRINGS[position]);
        return convertView;
    }

}
