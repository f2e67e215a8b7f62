package com.sohu.focus.apartment.view.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Spins and shrinks pages. Position -0.5 gives scale 0.5 and rotation -180 degrees; position 0
 * gives full size and no rotation.
 */
public class RotateTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View page, float position) {
		// Outside [-1,1] nothing is set, so a page keeps the scale and rotation from its last
		// in-range call.
		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
		} else if (position <= 0) { // [-1,0]
			ViewHelper.setScaleX(page, position+1);
			ViewHelper.setScaleY(page, position+1);
			ViewHelper.setRotation(page, position*360);
		} else if (position <= 1) { // (0,1]
			// This page is moving out to the right.
			ViewHelper.setScaleX(page, 1 - position);
			ViewHelper.setScaleY(page, 1 - position);
			ViewHelper.setRotation(page, position*360);
		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
		}
	}
}
