/*
 * Opens the system dialer rather than placing calls directly. callPhone builds a
 * switchboard-plus-extension number and hands it to the statistics overload of dialPhoneDirect.
 * That overload dials through the three-argument one and then starts the call statistics.
 * Consultant and hot-line calls skip the statistics.
 */
package com.sohu.focus.apartment.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;

/**
 * 拨打电话: 打开拨号界面; 楼盘电话同时上报拨打统计
 */
public class CallPhoneUtil {

	/**
	 * 楼盘 400 电话: 总机 phonePrefix 后接分机 phone ("400-819-1111", "1234" 拨 "4008191111,,1234")
	 */
	public static void callPhone(Context context, String phonePrefix, String phone, String buildId, String cityId,
			String groupId, String source) {
		// Hyphens are removed so that only digits reach the dialer; a null prefix becomes "".
		String number = CommonUtils.getDataNotNull(phonePrefix).replaceAll("-", "");
		if (CommonUtils.notEmpty(phone)) {
			// The two commas are dialing pauses before the extension. With no prefix the extension
			// is dialed alone.
			number = CommonUtils.isEmpty(number) ? phone : number + ",," + phone;
		}
		// The extension goes into the phone argument, and the statistics report that value, not
		// the full number.
		dialPhoneDirect(context, phone, number, buildId, cityId, groupId, source);
	}

	/**
	 * 拨打 number 并上报拨打统计
	 */
	public static void dialPhoneDirect(Context context, String phone, String number, String buildId, String cityId,
			String groupId, String source) {
		dialPhoneDirect(context, phone, number);
		// Runs after the dial attempt, including when an empty number made the dial return early.
		ApartmentApplication.getInstance().startMakeCallStatisticService(buildId, cityId, groupId, source, phone);
	}

	/**
	 * 拨打 number (phone 为显示的号码)
	 */
	public static void dialPhoneDirect(Context context, String phone, String number) {
		if (CommonUtils.isEmpty(number)) {
			return;
		}
		// Uri.encode escapes the commas and other symbols so they survive inside the tel: URI.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)));
		// Needed because the context may be the application rather than an Activity, and starting
		// an activity from a non-Activity context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 置业顾问的电话
	 */
	public static void callConsultantPhone(Context context, String phone) {
		dialPhoneDirect(context, phone, phone);
	}

	/**
	 * 看房团热线
	 */
	public static void callLoveHomeHotLine(Context context) {
		String hotLine = context.getString(R.string.love_home_hot_line);
		// The string resource keeps hyphens for display; they are removed only from the dialed
		// number.
		dialPhoneDirect(context, hotLine, hotLine.replaceAll("-", ""));
	}
}
