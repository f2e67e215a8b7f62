/*
 * Returns the package name of the given context.
 */
package com.sohu.focus.lib.upload.utils;

import android.content.Context;

public class AppUtil {
	public static String getPackageName(Context context){
		return context.getPackageName();
	}
}
