/*
 * Formats millisecond timestamps with fixed Chinese-locale patterns, and turns remaining times and
 * second counts into Chinese day, hour and minute text; every date method goes through
 * msStampToCustomDate, and the string variants go through stampStrToCustomDate so input that is
 * not a number gives "".
 */
package com.sohu.focus.apartment.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的显示: 时间戳为毫秒
 */
public class DateUtil {

	/**
	 * The units are in milliseconds, so the countdown methods can split a difference with / and %.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String msStampToCustomDate(long ms, String pattern) {
		// A new SimpleDateFormat is made on every call, so no formatter is shared between threads;
		// it uses the device's default time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
	}

	/**
	 * 毫秒时间戳字符串按 pattern 显示, 不是数字时返回 ""
	 */
	public static String stampStrToCustomDate(String ms, String pattern) {
		try {
			// A null string also makes parseLong throw NumberFormatException, so it gives "" as
			// well.
			return msStampToCustomDate(Long.parseLong(ms), pattern);
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** yyyy-MM-dd */
	public static String msStampToSimpleDate(long ms) {
		return msStampToCustomDate(ms, "yyyy-MM-dd");
	}

	/** yyyy-MM-dd HH:mm */
	public static String msStampToDateOther(long ms) {
		return msStampToCustomDate(ms, "yyyy-MM-dd HH:mm");
	}

	/** 毫秒时间戳字符串显示为 yyyy.MM.dd */
	public static String getFormatDate(String ms) {
		return stampStrToCustomDate(ms, "yyyy.MM.dd");
	}

	/** 毫秒时间戳字符串显示为 yyyy年MM月dd日 */
	public static String buildKanDate(String ms) {
		return stampStrToCustomDate(ms, "yyyy年MM月dd日");
	}

	/** 看房笔记的标题日期: MM月dd日 */
	public static String getNoteTimeTitle(long ms) {
		return msStampToCustomDate(ms, "MM月dd日");
	}

	/**
	 * 到 endMs 的剩余时间 "剩余时间：X天X小时X分", 已结束时返回 ""
	 */
	public static CharSequence getLastTime(long endMs) {
		long left = endMs - System.currentTimeMillis();
		if (left <= 0) {
			return "";
		}
		// Example: 90,061,000 ms left gives 1天1小时1分; the leftover second is dropped, not rounded.
		return "剩余时间：" + left / DAY + "天" + left % DAY / HOUR + "小时" + left % HOUR / MINUTE + "分";
	}

	/**
	 * 到 endMs 的剩余时间 "X天X小时X分X秒", 已结束时返回 ""
	 */
	public static String getGroupLastTime(long endMs) {
		long left = endMs - System.currentTimeMillis();
		if (left <= 0) {
			return "";
		}
		// Example: the same 90,061,000 ms gives 1天1小时1分1秒; milliseconds under a second are
		// dropped.
		return left / DAY + "天" + left % DAY / HOUR + "小时" + left % HOUR / MINUTE + "分" + left % MINUTE / 1000 + "秒";
	}

	/**
	 * 秒数显示为 "X小时X分钟" (不到一小时为 "X分钟")
	 */
	public static String secondToTimeData(long seconds) {
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		if (hours > 0) {
			return hours + "小时" + minutes + "分钟";
		}
		// Example: 3725 s gives 1小时2分钟 with the seconds dropped; under 60 s, 0 minutes is raised
		// to 1分钟.
		return Math.max(minutes, 1) + "分钟";
	}
}
