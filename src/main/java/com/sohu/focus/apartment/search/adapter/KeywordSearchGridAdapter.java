/*
 * Feeds a grid of six fixed quick-search labels. Each cell shows the label at its position,
 * getItem returns that string, and the item id is the position itself.
 */
package com.sohu.focus.apartment.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

public class KeywordSearchGridAdapter extends BaseAdapter {
    /**
     * Array order is the position order used by getItem and getView.
     */
    public final String[] KEY_GRID_STRINGS = {"附近3km", "本月开盘", "普通住宅", "一居", "二居", "三居"};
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
        return KEY_GRID_STRINGS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view passed back by the grid is reused, and only its text is reset.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_keyword_search_grid, null);
        }
        TextView mKeyTV = (TextView) convertView.findViewById(R.id.keyword_search_grid_text);
        
        mKeyTV.setText(KEY_GRID_STRINGS[position]);
        return convertView;
    }

}
