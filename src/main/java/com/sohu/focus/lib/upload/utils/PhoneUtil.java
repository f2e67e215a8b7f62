/*
 * Reads the current screen width and height in pixels from the context's display metrics.
 */
package com.sohu.focus.lib.upload.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class PhoneUtil {

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
