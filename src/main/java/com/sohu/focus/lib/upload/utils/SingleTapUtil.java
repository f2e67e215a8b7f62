/*
 * Throttles taps with one static timestamp shared by every caller: a tap counts as fast if it
 * comes within the limit of the last accepted tap.
 */
package com.sohu.focus.lib.upload.utils;

import java.util.Date;

/**
 * 用于控制单击，防止重复点击
 */
public class SingleTapUtil {

	private static long lastClickTime = 0;

	private final static int FAST_CLICK_TIME = 300;

	public static boolean isFastClick() {
		return isFastClick(FAST_CLICK_TIME);
	}

	public static boolean isFastClick(int defineFastClickTime) {
		boolean result;
		long now = new Date().getTime();
		long time = now - lastClickTime;

		// Only accepted taps move lastClickTime; with a 300 ms limit and an accepted tap at 1000,
		// a tap at 1200 is fast and one at 1350 is accepted.
		if (time >= defineFastClickTime) {
			lastClickTime = now;
			result = false;
		} else {
			result = true;
		}

		return result;
	}
}
