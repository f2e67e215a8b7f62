/*
 * Finds the distribution channel by scanning the installed APK for an entry named with the channel
 * prefix. The channel found is cached in preferences, so the zip scan runs only until a channel is
 * first stored. If none is found, the caller's default is returned without being cached.
 */
package com.sohu.focus.apartment.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号: 安装包里 META-INF/channel_<渠道号> 文件的名字, 读一次后保存在设置里
 */
public class ChannelUtil {

	private static final String CHANNEL_PREFIX = "META-INF/channel_";
	private static final String KEY_CHANNEL = "channel";

	public static String getChannel(Context context, String defaultChannel) {
		// A stored value wins, so replacing the APK with one for a different channel keeps the old
		// channel until preferences are cleared.
		String channel = PreferenceManger.getInstance().getDefaultStringData(KEY_CHANNEL, null);
		if (CommonUtils.notEmpty(channel)) {
			return channel;
		}
		// sourceDir is the path of the installed APK file.
		channel = readChannel(context.getApplicationInfo().sourceDir);
		if (CommonUtils.isEmpty(channel)) {
			// The default is not saved, so the next call scans the APK again.
			return defaultChannel;
		}
		PreferenceManger.getInstance().saveDefaultData(KEY_CHANNEL, channel);
		return channel;
	}

	private static String readChannel(String apkPath) {
		if (apkPath == null) {
			return null;
		}
		ZipFile apk = null;
		try {
			apk = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> entries = apk.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				// The first matching entry wins; "META-INF/channel_abc" yields "abc".
				if (name.startsWith(CHANNEL_PREFIX)) {
					return name.substring(CHANNEL_PREFIX.length());
				}
			}
		} catch (IOException e) {
			// no package to read (e.g. not installed from an apk)
		} finally {
			if (apk != null) {
				try {
					// Closing in finally releases the zip file on every path, including the early
					// return inside the loop.
					apk.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
