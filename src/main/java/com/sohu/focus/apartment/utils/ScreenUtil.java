/*
 * Converts between dp, sp and pixels with the display metrics of the given context, and reports
 * the screen size and rotation.
 */
package com.sohu.focus.apartment.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;

/**
 * 屏幕尺寸和单位换算
 */
public class ScreenUtil {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds positive values to the nearest whole: at density
		// 3, 10.3 dp gives 30.9 + 0.5, which becomes 31 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		// scaledDensity includes the user's font-size setting, so the same sp gives more pixels
		// with larger system text.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * dp 值对应的像素 (不取整)
	 */
	public static float valueToDp(Context context, float value) {
		// Returns the pixels of value dp as a float, with no rounding.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	public static int getDisplayWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	/**
	 * 屏幕旋转的角度: 0, 90, 180 或 270
	 */
	public static float getScreenRotationOnPhone(Activity activity) {
		// ROTATION_0 and any other value give 0.
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}
}
