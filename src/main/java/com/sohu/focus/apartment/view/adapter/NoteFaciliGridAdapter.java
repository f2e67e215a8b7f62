/*
 * Shows facility labels in a grid, each with an icon looked up by label. The constructor takes
 * parallel arrays of icons and labels, setData builds the label-to-icon map from them, and getView
 * reads that map. setData must therefore run before any row is drawn.
 */
package com.sohu.focus.apartment.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 配套设施网格适配器
 *
 */
public class NoteFaciliGridAdapter extends CommonListBaseAdapter<String> {

    /**
     * Label-to-drawable map, filled in setData from items and imgs.
     */
    Map<String, Integer> imgsMap = new HashMap<String, Integer>();
    // 默认“配套”标签对应的字符集和图片
    int[] imgs = {};
    String[] items = {};


    public NoteFaciliGridAdapter(Context context,int[] icons, String[] tag) {
        super(context);
        imgs = icons;
        items = tag;
    }

    @Override
    public void setData(List<String> data) {
        super.setData(data);
        // icons must be at least as long as tag. A repeated tag keeps the icon that comes last.
        for (int i = 0; i < items.length; i++) {
            imgsMap.put(items[i], imgs[i]);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (null == view) {
            view = LayoutInflater.from(mContext).inflate(R.layout.note_facilities_item, null);
        }
        TextView content = (TextView) get(view, R.id.select_item);
        content.setText(listData.get(i).toString());
        ImageView img = (ImageView) get(view, R.id.select_img);
        // The Integer from the map is unboxed for setImageResource, so every label in the data
        // must appear in tag.
        img.setImageResource(imgsMap.get(listData.get(i).toString()));
        return view;
    }

}
