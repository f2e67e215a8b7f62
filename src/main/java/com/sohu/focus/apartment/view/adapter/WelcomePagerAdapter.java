/*
 * Feeds a fixed list of prepared views to a ViewPager, adding a page's view to the container when
 * the pager asks for it and removing it when the page is dropped. The view itself is the page key,
 * and each time a page is added the optional animation set builds its animations again.
 */
package com.sohu.focus.apartment.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the first-run welcome screen. Each page is handed to the animation set when it is
 * added, so its animations are built before the page is shown.
 */
public class WelcomePagerAdapter extends PagerAdapter {

    private List<View> mViews;
    private IViewAnimationSet mAnimationSet;

    public WelcomePagerAdapter(List<View> views, IViewAnimationSet animationSet) {
        mViews = views;
        mAnimationSet = animationSet;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is the right match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, and destroyItem removes it, so the same view can be
        // added again when the page comes back.
        container.addView(view);
        if (mAnimationSet != null) {
            // Runs on every instantiation, not only the first.
            mAnimationSet.setAnimationSet(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Builds the animations of one welcome page, chosen by the page's root view id.
     */
    public interface IViewAnimationSet {
        void setAnimationSet(View view);
    }
}
