/*
 * Parses numbers from strings and returns the caller's fallback value instead of throwing.
 */
package com.sohu.focus.apartment.utils;

/**
 * 描述：解析辅助类 <br>
 * 
 */
public class ParseUtil {
	/**
	 * Because Exception is caught, null, malformed and out-of-range input all return errorValue.
	 * For example, "12a" or "3000000000" with -1 return -1.
	 */
	public static int parseInt(String string, int errorValue) {
		try {
			return Integer.parseInt(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorValue;
	}

	public static long parseLong(String string, long errorValue) {
		try {
			return Long.parseLong(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorValue;
	}

	/**
	 * A value outside the short range, such as "40000", returns errorValue.
	 */
	public static short parseShort(String string, short errorValue) {
		try {
			return Short.parseShort(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorValue;
	}

	/**
	 * Float.parseFloat trims surrounding whitespace, so " 1.5 " parses to 1.5 rather than
	 * returning errorValue.
	 */
	public static float parseFloat(String string, float errorValue) {
		try {
			return Float.parseFloat(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorValue;
	}

	public static double parseDouble(String string, double errorValue) {
		try {
			return Double.parseDouble(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorValue;
	}
}
