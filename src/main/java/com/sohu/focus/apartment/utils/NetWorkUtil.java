/*
 * Reports the current connection type as -1 for none, 0 for any non-WiFi network, or 1 for WiFi.
 */
package com.sohu.focus.apartment.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Description： 网络状态相关工具 <br>
 *
 */
public class NetWorkUtil {
	
	/**
	 * 网络状态
	 * 
	 * @param context
	 * @return -1 null;0 mobile net;1 wifi net;
	 */
	public static int getNetType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			// The type name is compared exactly with "WIFI"; any other available network, such as
			// mobile, falls through to 0.
			if (networkInfo.getTypeName().equals("WIFI")) {
				return 1;
			}
			return 0;
		}
		return -1;
	}
}
