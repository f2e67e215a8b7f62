/*
 * A ViewPager adapter that pages through a caller-supplied list of RedPacketView pages. Each
 * page's view is also the key that identifies it.
 */
package com.sohu.focus.apartment.build.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.focus.apartment.widget.business.RedPacketView;

import java.util.ArrayList;
import java.util.List;

public class RedPacketAdapter extends PagerAdapter{

    private List<RedPacketView> mRedViewList = new ArrayList<RedPacketView>();
    private Context mContext;

    public RedPacketAdapter(Context context,ArrayList<RedPacketView> viewLists){
        this.mRedViewList = viewLists;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mRedViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == o;
    }

    /**
     * The page is added to the container at its position, and that same view is returned as the
     * page key.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ((ViewPager)container).addView(mRedViewList.get(position), position);
		return mRedViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
