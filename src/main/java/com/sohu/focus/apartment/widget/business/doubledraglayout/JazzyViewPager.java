/*
 * Chooses a page transformer in setTransitionEffect and keeps a position-to-object map that the
 * adapter fills through setObjectForPosition. findViewFromObject looks up a position's object and
 * matches it against the attached children with the adapter's isViewFromObject.
 */
package com.sohu.focus.apartment.widget.business.doubledraglayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager with a page transition: Standard slides the pages, Tablet turns them like the sides
 * of a box. It also keeps the object of each position, to find the page view of a position again.
 */
public class JazzyViewPager extends ViewPager {

    /** 翻页效果 */
    public enum TransitionEffect {
        /**
         * Standard installs no transformer, so pages slide as a plain ViewPager.
         */
        Standard,
        Tablet
    }

    /** Largest turn (degrees) of a page in the Tablet effect. */
    private static final float TABLET_ROTATION = 30f;

    /**
     * Holds one entry per position; a later put replaces it, and nothing here removes entries, so
     * a stale object simply matches no child.
     */
    private final Map<Integer, Object> mObjs = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        if (effect == TransitionEffect.Tablet) {
            // false keeps the normal drawing order of the pages.
            setPageTransformer(false, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // position is -1 for the page left of the shown one, 0 for it, 1 at its right.
                    float clamped = Math.max(-1f, Math.min(1f, position));
                    // Pivots on the edge facing the shown page; e.g. position −0.5 turns the left
                    // page about its right edge by −15 degrees.
                    page.setPivotX(clamped < 0 ? page.getWidth() : 0);
                    page.setPivotY(page.getHeight() * 0.5f);
                    page.setRotationY(clamped * TABLET_ROTATION);
                }
            });
        } else {
            // Passing null removes any transformer set earlier.
            setPageTransformer(false, null);
        }
    }

    /**
     * 记录位置对应的页面对象（instantiateItem 的返回值）
     */
    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    /**
     * 位置对应的页面视图；null when the position has no page now
     */
    public View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        PagerAdapter adapter = getAdapter();
        if (obj == null || adapter == null) {
            return null;
        }
        // Only attached children are searched, so a position whose page is not attached yields
        // null.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }
}
