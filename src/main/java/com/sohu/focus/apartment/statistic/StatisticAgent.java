/*
 * Measures foreground time across onPause and onResume calls and reports it as a usage-time
 * statistic. onPause adds the span since the last resume to totalTime and saves the pause moment
 * and the total in preferences. onResume uses the saved pause moment to decide whether a session
 * ended.
 */
package com.sohu.focus.apartment.statistic;

import android.content.Context;
import android.content.Intent;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.framework.util.LogUtils;

public class StatisticAgent {

	static long resumeTime;
	static long pauseTime;
	static long totalTime ;

	public static void onResume() {
		resumeTime = System.currentTimeMillis();
		long pt = PreferenceManger.getInstance().getDefaultLongData("pauseTime", 0L);
		long tt = PreferenceManger.getInstance().getDefaultLongData("totalTime", 0L);
		// A saved pause time of 0 means no pause was recorded yet, so counting starts from zero.
		if (pt == 0) {
			LogUtils.i("usetime: start new session");	// first start a app
			resumeTime = System.currentTimeMillis();
			totalTime = 0;
			PreferenceManger.getInstance().saveDefaultData("totalTime", 0L);
		} else if(resumeTime - pt > 1 * 60 * 1000){ // put in background a min save data
			if (tt != 0) {
				Context context = ApartmentApplication.getInstance();
				Intent intent = new Intent(context.getString(R.string.action_statistic));
				intent.setPackage(context.getPackageName());
				intent.putExtra("intent_service_type", 1);
				intent.putExtra("city_id", ApartmentApplication.getInstance().getCurrentCityId());
				intent.putExtra("item_extra_id", tt / 1000 + "");
				intent.putExtra("group_id", "0");
				intent.putExtra("record_type", 6);
				context.startService(intent);
				totalTime = 0;
				resumeTime = System.currentTimeMillis();
				PreferenceManger.getInstance().saveDefaultData("totalTime", 0L);
			}
		}
	}
	
	public static void onPause() {
		pauseTime = System.currentTimeMillis();
		// Example: resume at 10,000 ms and pause at 70,000 ms add 60,000 ms and log 60.
		totalTime += pauseTime - resumeTime;
		LogUtils.i("usetime: totalTime "+totalTime/1000);
		PreferenceManger.getInstance().saveDefaultData("pauseTime", pauseTime);
		PreferenceManger.getInstance().saveDefaultData("totalTime", totalTime);
	}

}
