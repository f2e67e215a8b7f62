/*
 * Static helpers used across the app: null and whitespace checks, toasts through the application
 * context, phone and number format checks with precompiled patterns, colored text spans and text
 * measurement, and small device queries. It also has intents that open the browser or a map app.
 * Empty checks trim their input, and most string helpers treat null as "".
 */
package com.sohu.focus.apartment.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具: 判空, 提示, 格式校验, 文字样式, 打开外部应用
 */
public class CommonUtils {

	/**
	 * Eleven digits that begin with 1 and then 3 to 9; matches() needs the whole string, while
	 * find() locates it inside longer text.
	 */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
	/**
	 * An optional area code of 0 plus two or three digits and an optional hyphen, then 7 or 8
	 * digits; "010-12345678" and "12345678" both match.
	 */
	private static final Pattern FIXED_TELEPHONE = Pattern.compile("(0\\d{2,3}-?)?\\d{7,8}");
	/**
	 * Unsigned integer or decimal with digits on both sides of the dot, so "3.5" matches but ".5"
	 * and "-3" do not.
	 */
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

	public static boolean notEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean notEmpty(Collection<?> list) {
		return !isEmpty(list);
	}

	public static boolean isEmpty(String str) {
		// Trims first, so a whitespace-only string counts as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * null 返回 ""
	 */
	public static String getDataNotNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 空时返回 "0"
	 */
	public static String getZeroNotNull(String str) {
		// Whitespace-only input also gives "0".
		return isEmpty(str) ? "0" : str;
	}

	public static boolean isSameString(String str1, String str2) {
		// Treats null and "" as equal, whereas equals below keeps null distinct from "".
		return getDataNotNull(str1).equals(getDataNotNull(str2));
	}

	public static boolean equals(String str1, String str2) {
		return TextUtils.equals(str1, str2);
	}

	public static boolean isSameList(List<?> list1, List<?> list2) {
		if (list1 == null || list2 == null) {
			// Two nulls are equal; null against any list is not.
			return list1 == list2;
		}
		return list1.equals(list2);
	}

	public static void makeToast(String msg) {
		makeToast(msg, Toast.LENGTH_SHORT);
	}

	public static void makeToast(String msg, int duration) {
		// Uses the application context, so no Activity is needed, but the calling thread still
		// needs a Looper.
		Toast.makeText(ApartmentApplication.getInstance(), msg, duration).show();
	}

	public static void makeToast(int resId, int duration) {
		Toast.makeText(ApartmentApplication.getInstance(), resId, duration).show();
	}

	/**
	 * 网络请求失败的提示
	 */
	public static void netErrorTost(FocusResponseError.CODE errorCode) {
		int resId;
		// Any other code, null included, falls through to the general server message.
		if (errorCode == FocusResponseError.CODE.NO_CONNECTION) {
			resId = R.string.net_error_no_connection;
		} else if (errorCode == FocusResponseError.CODE.TIMEOUT) {
			resId = R.string.net_error_timeout;
		} else if (errorCode == FocusResponseError.CODE.PARSE_ERROR) {
			resId = R.string.net_error_parse;
		} else {
			resId = R.string.net_error_server;
		}
		makeToast(resId, Toast.LENGTH_SHORT);
	}

	/**
	 * 地址以 http:// 或 https:// 开头
	 */
	public static boolean isImageUrlValid(String url) {
		// Checks only the scheme, so any http or https address passes, image or not.
		return notEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
	}

	public static String toURLEncoded(String str) {
		return getUTF8String(str);
	}

	/**
	 * UTF-8 的 url 编码, null 返回 ""
	 */
	public static String getUTF8String(String str) {
		if (str == null) {
			return "";
		}
		try {
			// Form encoding: "a b&c" becomes "a+b%26c", with the space as "+".
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so in practice this branch is not taken.
			return str;
		}
	}

	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean isFixedTelePhone(String str) {
		return str != null && FIXED_TELEPHONE.matcher(str).matches();
	}

	public static boolean isContainMobileNum(String str) {
		return str != null && MOBILE.matcher(str).find();
	}

	public static boolean isContainHttpUrl(String str) {
		return str != null && (str.contains("http://") || str.contains("https://") || str.contains("www."));
	}

	/**
	 * 只有数字
	 */
	public static boolean isNumberic(String str) {
		// Needs at least one digit, so "" and "-1" are false.
		return str != null && str.matches("\\d+");
	}

	/**
	 * 整数或小数
	 */
	public static boolean isFloatNum(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	/**
	 * 只有汉字
	 */
	public static boolean isChinese(String str) {
		// Only the basic CJK Unified Ideographs block; punctuation or digits make it false.
		return str != null && str.matches("[\\u4e00-\\u9fa5]+");
	}

	/**
	 * 字符串里的第一个数 ("89平米" 得 "89"), 没有时返回 ""
	 */
	public static String getDigit(String str) {
		if (str == null) {
			return "";
		}
		Matcher matcher = NUMBER.matcher(str);
		// find() takes the first match anywhere: "约89.5平米" gives "89.5".
		return matcher.find() ? matcher.group() : "";
	}

	/**
	 * 值和单位依次拼接: ({"室","厅","卫"}, "3,2,1", ",") 得 "3室2厅1卫"
	 */
	public static String getSplitString(String[] units, String values, String separator) {
		if (isEmpty(values)) {
			return "";
		}
		// split takes a regex, so separators such as "." or "|" need escaping, and trailing empty
		// parts are dropped.
		String[] parts = values.split(separator);
		StringBuilder builder = new StringBuilder();
		// Stops at the shorter array, and empty values skip their unit: "3,,1" gives "3室1卫".
		for (int i = 0; i < parts.length && i < units.length; i++) {
			if (notEmpty(parts[i])) {
				builder.append(parts[i]).append(units[i]);
			}
		}
		return builder.toString();
	}

	/**
	 * 米数的文字: 不到1000米为 "N米", 否则为 "N.N公里"
	 */
	public static String meterToKilometre(float meter) {
		if (meter < 1000) {
			// The int cast truncates, so 999.9 gives "999米".
			return (int) meter + "米";
		}
		// 1500 gives "1.5公里"; the default locale decides the decimal mark.
		return String.format("%.1f公里", meter / 1000);
	}

	/**
	 * text 后接 colorText, colorText 为 color 色
	 */
	public static SpannableString getSpanText(String text, String colorText, int color) {
		SpannableString span = new SpannableString(getDataNotNull(text) + getDataNotNull(colorText));
		// The color covers from the end of text to the end of the whole string.
		span.setSpan(new ForegroundColorSpan(color), getDataNotNull(text).length(), span.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * text 为 color1 色, 后接的 text2 为 color2 色
	 */
	public static SpannableString getSpanText(String text, String text2, int color1, int color2) {
		// Builds the span for the second part first, then adds the first color over the prefix
		// range.
		SpannableString span = getSpanText(text, text2, color2);
		span.setSpan(new ForegroundColorSpan(color1), 0, getDataNotNull(text).length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * prefix + num + suffix, num 为 color 色
	 */
	public static SpannableString getSpanTextNum(String prefix, String num, String suffix, int color) {
		int start = getDataNotNull(prefix).length();
		SpannableString span = new SpannableString(getDataNotNull(prefix) + getDataNotNull(num) + getDataNotNull(suffix));
		// ("共", "12", "套", c) colors characters 1 to 3, which is just "12".
		span.setSpan(new ForegroundColorSpan(color), start, start + getDataNotNull(num).length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * 文字以 textSize (px) 显示的宽度
	 */
	public static float getTextLength(String text, int textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(getDataNotNull(text));
	}

	/**
	 * 文字以 textSize (px) 显示的行高
	 */
	public static float getTextBaseLine(int textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// ascent is negative, so this difference is the full glyph height.
		return metrics.descent - metrics.ascent;
	}

	/**
	 * 0 到 max (含) 的随机数
	 */
	public static int getRandomNum(int max) {
		// max must be 0 or more: -1 gives nextInt(0), which throws, and Integer.MAX_VALUE
		// overflows to a negative bound.
		return new Random().nextInt(max + 1);
	}

	public static boolean isDebugMode() {
		return (ApartmentApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure an empty PackageInfo comes back, whose versionName is null and
			// versionCode 0.
			return new PackageInfo();
		}
	}

	public static int getScreenWidth(Context context) {
		// Reflects the current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which reads as not available.
		return info != null && info.isConnected();
	}

	/**
	 * 本机的第一个非回环 IPv4 地址, 没有时返回 ""
	 */
	public static String getLocalIp() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// Returns the first non-loopback IPv4 address in enumeration order; IPv6
					// addresses are skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 当前定位到 (longitude, latitude) 的距离, 米
	 */
	public static float getDistance(Context context, double longitude, double latitude) {
		LocationManager location = LocationManager.getInstance(context);
		float[] results = new float[1];
		// The method takes longitude first, but distanceBetween takes latitude first, so the
		// arguments are reordered here.
		Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
		return results[0];
	}

	public static boolean isFileExist(String path) {
		return notEmpty(path) && new File(path).exists();
	}

	/**
	 * 是否安装了这个包名的应用
	 */
	public static boolean isInstallByread(String packageName) {
		try {
			// Flags 0 is enough, because only the presence of the package matters.
			ApartmentApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void jumpToBrowser(String url, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// startActivity throws ActivityNotFoundException when no app handles the URI; none of
		// these intent helpers catch it.
		activity.startActivity(intent);
	}

	public static void openMapByGaode(Activity activity, double latitude, double longitude) {
		// The coordinates are appended with Java's double formatting.
		openMap(activity, "androidamap://viewMap?sourceApplication=" + activity.getPackageName() + "&lat=" + latitude
				+ "&lon=" + longitude + "&dev=0");
	}

	public static void openMapByBaidu(Activity activity, double latitude, double longitude) {
		// The app name is URL-encoded because it goes into the query as the marker title.
		openMap(activity, "baidumap://map/marker?location=" + latitude + "," + longitude + "&title="
				+ getUTF8String(activity.getString(R.string.app_name)));
	}

	public static void openMapByGoogle(Activity activity, double latitude, double longitude) {
		// Repeating the point in q places a pin at the location.
		openMap(activity, "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude);
	}

	private static void openMap(Activity activity, String uri) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}
}
