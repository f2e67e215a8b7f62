/*
 * A pager adapter over ready-built page views; it hands the list to RadarViewPagerAdapter and adds
 * no behaviour of its own.
 */
package com.sohu.focus.apartment.build.adapter;

import android.view.View;

import com.sohu.focus.apartment.search.adapter.RadarViewPagerAdapter;

import java.util.ArrayList;

/**
 * 楼座图底部楼栋列表，每页一个现成的 view (翻页与雷达找房的楼盘卡片相同)
 */
public class BDBuildListAdapter extends RadarViewPagerAdapter {

    public BDBuildListAdapter(ArrayList<View> viewList) {
        super(viewList);
    }
}
