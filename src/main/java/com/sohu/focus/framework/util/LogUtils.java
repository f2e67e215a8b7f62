/*
 * Thin wrappers over android.util.Log. They print under a fixed tag, or under a given tag for i
 * and e. Output happens only while the static DEBUG flag is true. null messages are printed as
 * "null" through String.valueOf.
 */
package com.sohu.focus.framework.util;

import android.util.Log;

/**
 * 日志工具: 只在 DEBUG 为 true 时输出 (EnvironmentManager.initEnvironment 设置)
 */
public class LogUtils {
	/**
	 * Public and mutable; it stays true until some caller sets it otherwise.
	 */
	public static boolean DEBUG = true;

	private static final String TAG = "FocusFramework";

	public static void v(String msg) {
		if (DEBUG)
			Log.v(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		if (DEBUG)
			Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, String.valueOf(msg));
	}
}
