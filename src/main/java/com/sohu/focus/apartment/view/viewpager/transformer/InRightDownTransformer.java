/*
 * Slides pages vertically while fading them, based on the position the pager reports for each
 * page; pages more than one page away are reset to no shift and full opacity.
 */
package com.sohu.focus.apartment.view.viewpager.transformer;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class InRightDownTransformer implements ViewPager.PageTransformer {

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {

        final int height = view.getHeight();

        if (position < -1) {
            view.setAlpha(1);
            view.setTranslationY(0);
        } else if (position <= 0) { // [-1,0]
            // Left page moves up. For example, at -0.5 it is shifted up by half its height at
            // alpha 0.5, and at -1 it is a full height up at alpha 0.
            view.setTranslationY(height * position);
            view.setAlpha(1+position);
        } else if (position <= 1) { // (0,1]
            // Right page moves down instead. At 0.25 it is shifted down a quarter of its height at
            // alpha 0.75.
            view.setTranslationY(view.getHeight() * position);
            view.setAlpha(1-position);
        } else {
            view.setTranslationY(0);
            view.setAlpha(1);
        }

    }


}
