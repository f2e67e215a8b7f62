/*
 * Pager adapter whose pages are the given Views themselves. instantiateItem attaches the view at a
 * position and returns that same View as the page key. isViewFromObject then matches by identity,
 * and destroyItem detaches the key.
 */
package com.sohu.focus.apartment.search.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 雷达找房底部楼盘卡片的ViewPager适配器，每页是一张已填好数据的卡片View
 */
public class RadarViewPagerAdapter extends PagerAdapter {

    /**
     * Holds the caller's list itself, not a copy; changing it requires notifyDataSetChanged on the
     * adapter.
     */
    private ArrayList<View> mViewList;

    public RadarViewPagerAdapter(ArrayList<View> viewList) {
        this.mViewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list shows zero pages instead of throwing.
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // A View can have only one parent, so addView throws IllegalStateException if this view is
        // still attached elsewhere.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
