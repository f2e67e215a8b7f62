/*
 * Pages a list of RedPacketView instances in a ViewPager. The constructor's list is used directly
 * as the page source, and its size is the page count. instantiateItem adds the stored view to the
 * pager at its position index and returns that same view as the page key. isViewFromObject then
 * matches pages to keys by identity.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.focus.apartment.widget.RedPacketView;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包数据适配器
 */
public class RedPacketAdapter extends PagerAdapter{
	
	private List<RedPacketView> mRedViewList = new ArrayList<RedPacketView>();
	private Context mContext;

	public RedPacketAdapter(Context context,ArrayList<RedPacketView> redPacketList) {
		// Replaces the empty list from the field initializer, so the caller's list object backs
		// the adapter.
		mRedViewList = redPacketList;
		mContext = context;
	}
	@Override
	public int getCount() {
		return mRedViewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(mRedViewList.get(position), position);
		return mRedViewList.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {}

}
