/*
 * Null- and blank-tolerant checks for strings, collections and file paths, plus a screen width
 * lookup through an activity's display.
 */
package com.sohu.focus.lib.upload.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Collection;

/**
 * 上传库通用工具
 */
public class CommonUtils {

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty; for example, "  " is empty, so notEmpty and
		// isFileExist reject it.
		return str == null || str.trim().length() == 0;
	}

	public static boolean notEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean notEmpty(Collection<?> list) {
		return !isEmpty(list);
	}

	/**
	 * null 返回空串
	 */
	public static String getDataNotNull(String data) {
		return data == null ? "" : data;
	}

	public static boolean isSameString(String first, String second) {
		// Two nulls are equal, but null and "" are not.
		return first == null ? second == null : first.equals(second);
	}

	public static boolean isFileExist(String path) {
		// A null or blank path returns false without touching the file system.
		return notEmpty(path) && new File(path).exists();
	}

	public static int getScreenWidth(Activity activity) {
		// Reads the default display's metrics through the activity's window manager, so the width
		// follows the current orientation.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
