/*
 * Pages of the home carousel, one caller-built view each. setListData copies the views into the
 * adapter's own list, and instantiateItem and destroyItem add and remove those same views in the
 * container. Because getItemPosition always answers POSITION_NONE, every page is rebuilt when the
 * pager is notified.
 */
package com.sohu.focus.apartment.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the home top carousel, one view each.
 */
public class HomeViewPagerAdapter extends PagerAdapter {

    /**
     * The adapter's own list. Callers change it only through setListData.
     */
    private ArrayList<View> viewList = new ArrayList<View>();

    public void setListData(ArrayList<View> viewList) {
        // Copies the views instead of keeping the caller's list, and does not notify the pager
        // itself.
        this.viewList.clear();
        this.viewList.addAll(viewList);
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // A view still attached to another parent would make addView throw, so each view must be
        // free when its page is made.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // the pages are replaced as a whole by setListData
        return POSITION_NONE;
    }
}
