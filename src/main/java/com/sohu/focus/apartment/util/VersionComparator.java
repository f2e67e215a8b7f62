/*
 * Decides whether a version name from the server is newer than the installed app's by removing the
 * dots from both names and comparing the results as integers. An empty server name or a missing
 * package gives false.
 */
package com.sohu.focus.apartment.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class VersionComparator {
    public static boolean isHigherVersion(Context context, String serverVersionName) {
	boolean higher = false;
	if(!TextUtils.isEmpty(serverVersionName)) {
	    PackageManager packageManager = context.getPackageManager();
	    try {
		PackageInfo pi = packageManager.getPackageInfo(context
			.getPackageName(), 0);
		// "2.1.3" becomes 213 and "2.10" becomes 210, so 2.10 counts as lower; anything besides
		// digits and dots makes parseInt throw NumberFormatException, which is not caught here.
		int currentVersionNameInteger = Integer.parseInt(pi.versionName.trim().replace(".", ""));
		int newVersionNameInteger = Integer.parseInt(serverVersionName.trim().replace(".", ""));
		Log.d(context.getPackageName(), "current version name = " + currentVersionNameInteger);
		Log.d(context.getPackageName(), "new version name = " + newVersionNameInteger);
		if(newVersionNameInteger > currentVersionNameInteger) {
		    higher = true;
		}
	    } catch (PackageManager.NameNotFoundException e) {
		Log.e(context.getPackageName(), "PackageManager.NameNotFoundException for " + context.getPackageName());
	    }
	}
	return higher;
    }
}
