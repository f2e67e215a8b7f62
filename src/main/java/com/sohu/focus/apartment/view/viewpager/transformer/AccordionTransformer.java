package com.sohu.focus.apartment.view.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Squeezes pages horizontally like an accordion. Each page scales its width toward the edge that
 * faces its neighbour, and height is never changed.
 */
public class AccordionTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Pages more than one width away get a centred pivot and full width again, so a recycled
        // page does not keep an old squeeze.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setPivotX(page, page.getMeasuredWidth()*0.5f);
            ViewHelper.setPivotY(page, page.getMeasuredHeight()*0.5f);
            ViewHelper.setScaleX(page, 1);
        } else if (position <= 0) { // [-1,0]
            // The page leaving to the left is pinned on its right edge and narrows with position.
            // For example, position -0.25 gives scaleX 0.75.
            ViewHelper.setPivotX(page, page.getMeasuredWidth());
            ViewHelper.setPivotY(page, 0);
            ViewHelper.setScaleX(page, position+1);

        } else if (position <= 1) { // (0,1]
            // This page is moving out to the right.
            ViewHelper.setPivotX(page, 0);
            ViewHelper.setPivotY(page, 0);
            // The entering page is pinned on its left edge. For example, position 0.4 gives scaleX
            // 0.6.
            ViewHelper.setScaleX(page, 1-position);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setPivotX(page, page.getMeasuredWidth()*0.5f);
            ViewHelper.setPivotY(page, page.getMeasuredHeight()*0.5f);
            ViewHelper.setScaleX(page, 1);
        }
    }
}
