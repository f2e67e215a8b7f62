/*
 * Serves fragments from a caller-supplied list to a ViewPager, one page per entry, with
 * FragmentStatePagerAdapter saving and dropping each page's state as it leaves the screen.
 */
package com.sohu.focus.apartment.build.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sohu.focus.apartment.base.view.BaseFragment;

import java.util.ArrayList;

/**
 * 房源详情底部“其他房源”分页，每页一个 fragment
 */
public class AutoHeightPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, so edits the caller makes to the list show once the pager is notified.
     */
    private ArrayList<BaseFragment> mFragments;

    public AutoHeightPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return mFragments == null ? 0 : mFragments.size();
    }
}
