/*
 * Builds statistic records as intents and sends them to a service in this app's own package, with
 * one static helper per kind of record. Every helper sets the action from
 * R.string.action_statistic, intent_service_type 1 and a record_type code, then calls
 * startService. The helpers differ in which of city_id, item_id, item_extra_id, build_id and
 * group_id they fill, and in the order of their parameters.
 */
package com.sohu.focus.apartment.statistic;

import android.content.Context;
import android.content.Intent;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;

public class StatisticProxy {
	//record_type
	                // 1:statistic propose to build
	                // 2:statistic save phone400 call
	                // 4:statistic save statistic share data
                    // 5:statistic save question data detail
                    // 6:statistic the app time
                    // 7:statistic the mortgageCalculator data
                    // 8:statistic the agent chat
                    // 9:statistic share build

	public static void saveStatisticCallPhone400(String cityId,String buildId ,String phone400 ){
		// save phone400 to record :  group_id = 0
		Context context=ApartmentApplication.getInstance();
		// Uses the application context, so no caller context is needed. build_id carries buildId
		// and item_id carries the phone400 number.
		Intent intent = new Intent();
		intent.setAction(context.getString(R.string.action_statistic));
		// setPackage keeps delivery inside this app's own package.
		intent.setPackage(context.getPackageName());
		intent.putExtra("intent_service_type", 1);
		intent.putExtra("city_id", cityId);
		intent.putExtra("item_id", phone400);
		intent.putExtra("build_id", buildId);
		intent.putExtra("group_id", "0");
		intent.putExtra("record_type", 2);
		context.startService(intent);
	}

	/**
	 * This overload is chosen when a Context comes first. Its String order differs from the one
	 * above (phone400 before cityId), and id goes to item_extra_id with no build_id.
	 */
	public static void saveStatisticCallPhone400(Context context, String phone400,String cityId ,String id ){
		Intent intent = new Intent();
		intent.setAction(context.getString(R.string.action_statistic));
		intent.setPackage(context.getPackageName());
		intent.putExtra("intent_service_type", 1);
		intent.putExtra("city_id", cityId);
		intent.putExtra("item_id", phone400);
		intent.putExtra("item_extra_id", id);
		intent.putExtra("group_id", "0");
		intent.putExtra("record_type", 2);
		context.startService(intent);
	}
	
	/**
	 * Share records set no group_id or build_id, unlike the call and question records.
	 */
	public static void saveStatisticShareData(Context context,String cityId ,String id){
		// save id to record :  record_type = 4
		Intent intent = new Intent();
		intent.setAction(context.getString(R.string.action_statistic));
		intent.setPackage(context.getPackageName());
		intent.putExtra("intent_service_type", 1);
		intent.putExtra("city_id", cityId);
		intent.putExtra("item_id", id);
		intent.putExtra("record_type", 4);
		context.startService(intent) ;
	}

	/**
	 * Same extras as saveStatisticShareData; only record_type differs, 9 instead of 4.
	 */
	public static void saveStatisticShareBuild(Context context,String cityId, String id){
		Intent intent = new Intent();
		intent.setAction(context.getString(R.string.action_statistic));
		intent.setPackage(context.getPackageName());
		intent.putExtra("intent_service_type", 1);
		intent.putExtra("city_id", cityId);
		intent.putExtra("item_id", id);
		intent.putExtra("record_type", 9);
		context.startService(intent) ;
	}
	
	/**
	 * Parameter order is buildId, cityId, id, unlike the call helpers. id is stored as item_id.
	 */
	public static void saveStatisticProposeToBuild(Context context, String buildId, String cityId ,String id){
		// save id to record :  record_type = 1 
		Intent intent = new Intent();
		intent.setAction(context.getString(R.string.action_statistic));
		intent.setPackage(context.getPackageName());
		intent.putExtra("intent_service_type", 1);
		intent.putExtra("city_id", cityId);
		intent.putExtra("item_id", id);
		intent.putExtra("build_id", buildId);
		intent.putExtra("group_id", "0");
		intent.putExtra("record_type", 1);
		context.startService(intent) ;
	}
	
	/**
	 * Takes cityId first and itemId last, and uses the application context like the first call
	 * helper.
	 */
	public static void saveStatisticQuestion(String cityId, String buildId, String itemId){
		// save statistic question to record :  record_type = 5
		Context context = ApartmentApplication.getInstance();
		Intent intent = new Intent();
		intent.setAction(context.getString(R.string.action_statistic));
		intent.setPackage(context.getPackageName());
		intent.putExtra("intent_service_type", 1);
		intent.putExtra("city_id", cityId);
		intent.putExtra("item_id", itemId);
		intent.putExtra("build_id", buildId);
		intent.putExtra("group_id", "0");
		intent.putExtra("record_type", 5);
		context.startService(intent) ;
	}
	
	/**
	 * city_id and build_id are fixed to the string "0", and the whole dataString travels in
	 * item_id.
	 */
	public static void saveMortgageCalculatorData(String dataString){
		// save mortgage calculator data 
		Context context=ApartmentApplication.getInstance();
		Intent intent = new Intent();
		intent.setAction(context.getString(R.string.action_statistic));
		intent.setPackage(context.getPackageName());
		intent.putExtra("intent_service_type", 1);
		intent.putExtra("city_id", "0");
		intent.putExtra("item_id", dataString);
		intent.putExtra("build_id", "0");
		intent.putExtra("group_id", "0");
		intent.putExtra("record_type", 7);
		context.startService(intent);
	}
	
	/**
	 * Identical to saveMortgageCalculatorData except for record_type 8.
	 */
	public static void saveChatWithAgent(String dataString){
		Context context=ApartmentApplication.getInstance();
		Intent intent = new Intent();
		intent.setAction(context.getString(R.string.action_statistic));
		intent.setPackage(context.getPackageName());
		intent.putExtra("intent_service_type", 1);
		intent.putExtra("city_id", "0");
		intent.putExtra("item_id", dataString);
		intent.putExtra("build_id", "0");
		intent.putExtra("group_id", "0");
		intent.putExtra("record_type", 8);
		context.startService(intent);
	}

}
