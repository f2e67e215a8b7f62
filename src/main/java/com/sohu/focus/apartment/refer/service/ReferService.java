/*
 * Buffers page-visit records in the local "refer" table and uploads them in batches on an alarm.
 * An insert intent stores one row and schedules an alarm unless the preference flag
 * "referalarm_Is_Run" says one is pending. The alarm intent reads every row, serializes them as
 * ReferData JSON and posts them. Success deletes the sent rows and reschedules, an error retries
 * after 2 minutes, and an empty table clears the flag so the next insert restarts the cycle.
 */
package com.sohu.focus.apartment.refer.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.database.DataBaseHelper;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.model.ReferData;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ReferService extends IntentService {
	/**
	 * 启动服务的Intent
	 */
	public static final String INTENT_REFER_SERVICE_TYPE = "intent_refer_service_type";
	/** 向数据库插入数据 */
	public static final int EXTRA_INSERT_REFER = 1;
	/** 锁屏唤醒,查询所有信息并发送给服务器 */
	public static final int EXTRA_QUERY_ALL_REFER_BY_ALARM = 2;
	/** 发送数据时间间隔 */
	private int refer_duration;
	/** 数据库操作类 */
	private DataBaseHelper referHelper;
	/** 最近一次查询到的最大_id */
	private long referMaxId = -1;
	/** 路径 */
	public static final String EXTRA_REFER_PATH = "path";
	/** 时间 */
	public static final String EXTRA_REFER_TIME = "time";
	/** 城市ID */
	public static final String EXTRA_REFER_CITYID = "cityid";
	/** 定时器是否启动 */
	public static boolean alarmIsRun = PreferenceManger.getInstance()
			.getDefaultBoolData("referalarm_Is_Run", false);
	public ReferService() {
		super("ReferService");
	}
	public ReferService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		referHelper = new DataBaseHelper(this);
		String refer_duration_s = PreferenceManger.getInstance()
				.getDefaultStringData("refer_duration", "2");
		// If the stored string is empty, refer_duration keeps its default 0 and the alarm is set
		// for the current minute.
		if (CommonUtils.notEmpty(refer_duration_s)) {
			refer_duration = Integer.parseInt(refer_duration_s);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// An intent without the type extra yields 0 and falls to the default branch, doing
		// nothing.
		int type = intent.getIntExtra(INTENT_REFER_SERVICE_TYPE, 0);
		alarmIsRun = PreferenceManger.getInstance().getDefaultBoolData(
				"referalarm_Is_Run", false);
		LogUtils.i("HANDLE INTENT AND TYPE IS " + type + " alarmIsRun:"
				+ alarmIsRun);
		switch (type) {
		case EXTRA_INSERT_REFER:
			String path = intent.getStringExtra(EXTRA_REFER_PATH);
			String time = intent.getStringExtra(EXTRA_REFER_TIME);
			String cityid = intent.getStringExtra(EXTRA_REFER_CITYID);
			if (CommonUtils.notEmpty(path)) {
				insertRefer(path, time, cityid);
			}
			// Scheduling happens even when path was empty and no row was inserted.
			if (!alarmIsRun) {
				setAlarmSend(refer_duration);
			}
			break;
		case EXTRA_QUERY_ALL_REFER_BY_ALARM:
			LogUtils.i("wakeup by alarm: queryReferAndSend");
			queryReferDataAndSend();
			break;
		default:
			break;
		}
	}

	/**
	 * 插入一条数据
	 * 
	 * @param path
	 * @category 向数据库插入数据
	 */
	private void insertRefer(String path, String time, String cityid) {
		LogUtils.i("insertRefer......");
		SQLiteDatabase db = referHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// Empty values are left out of ContentValues, so those columns are not set in the new row.
		if (CommonUtils.notEmpty(path)) {
			contentValues.put("path", path);
		}
		if (CommonUtils.notEmpty(time)) {
			contentValues.put("time", time);
		}
		if (CommonUtils.notEmpty(cityid)) {
			contentValues.put("cityid", cityid);
		}
		if (db != null) {
			db.insert("refer", null, contentValues);
			db.close();
		}
	}

	/**
	 * 将所有实体转换成json
	 * 
	 * @param referData
	 * @return
	 */
	private String parseToJson(ReferData referData) {
		ObjectMapper mapper = new ObjectMapper();
		String refer = "";
		// An empty list yields "", which queryReferDataAndSend treats as nothing to send.
		if (referData.getPageList().size() > 0) {
			try {
				refer = mapper.writeValueAsString(referData);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		}
		return refer;
	}

	/**
	 * @category 从数据库查询数据并发送给服务器
	 */
	private void queryReferDataAndSend() {
		LogUtils.i("queryReferDataAndSend......");
		ReferData referData = new ReferData();
		referData.getPageList().addAll(queryReferListData());
		if (referData.getPageList().size() > 0) {
			String content = parseToJson(referData);
			if (!TextUtils.isEmpty(content)) {
				sendReferDataToServer(content);
			}
		} else {
			LogUtils.i("no data to send");
			// Clearing the flag ends the alarm cycle; the next insert intent sees false and
			// schedules a new alarm.
			PreferenceManger.getInstance().saveDefaultData(
					"referalarm_Is_Run", false);
		}
	}

	/**
	 * 查询数据封装成PageList
	 * 
	 * @return
	 */
	private ArrayList<ReferData.ReferPageListData> queryReferListData() {
		SQLiteDatabase db = referHelper.getWritableDatabase();
		ArrayList<ReferData.ReferPageListData> referList = new ArrayList<ReferData.ReferPageListData>();
		// Descending order puts the newest row first, which is where referMaxId is read.
		String sortOrder = "_id DESC";
		if (db != null) {
			Cursor cursor = db.query("refer", null, null,
					null, null, null, sortOrder);
			if (cursor.moveToFirst()) {
				referMaxId = cursor.getLong(cursor.getColumnIndex("_id"));
				do {
					ReferData.ReferPageListData referData = new ReferData.ReferPageListData();
					referData.setPath(cursor.getString(cursor
							.getColumnIndex("path")));
					referData.setTime(cursor.getString(cursor
							.getColumnIndex("time")));
					referData.setCityid(cursor.getString(cursor
							.getColumnIndex("cityid")));
					referList.add(referData);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}
		return referList;
	}

	/**
	 * 请求服务器，返回的是BaseModel,错误码为0成功
	 * 
	 * @param content
	 */
	private void sendReferDataToServer(String content) {
		new Request<BaseModel>(this).cache(false).clazz(BaseModel.class)
				.method(1)
		    .url(UrlUtils.getReferUrl())
				.postContent("log=" + content)
				.listener(new ResponseListener<BaseModel>() {
					@Override
					public void loadFromCache(BaseModel cacheResponse, long dataTime) {
					}

					@Override
					public void loadFinish(BaseModel response, long dataTime) {
						// Only error code 0 deletes rows; any other code keeps them for the next
						// attempt, and in both cases a new alarm is set for refer_duration
						// minutes.
						if (response.getErrorCode() == 0) {
							PreferenceManger.getInstance().saveDefaultData(
									"refer_install _send", false);
							deleteReferData();
						} 
							setAlarmSend(refer_duration);
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						LogUtils.i("error is " + errorCode);
						// Network errors retry after a fixed 2 minutes, whatever refer_duration
						// is.
						setAlarmSend(2);
					}
				}).exec();
	}

	/**
	 * 删除数据
	 */
	private void deleteReferData() {
		// Rows inserted after the query have larger ids and remain for the next batch.
		SQLiteDatabase db = referHelper.getWritableDatabase();
		if (db != null) {
			// Only rows up to the newest one that was queried are removed.
			db.delete("refer", "_id<=?", new String[] { String.valueOf(referMaxId) });
			db.close();
		}
	}

	/**
	 * 设定定时器发送数据
	 * 
	 * @param minute
	 */
	private void setAlarmSend(int minute) {
		// The flag is written before the alarm is set, so inserts arriving in the meantime do not
		// schedule another one.
		PreferenceManger.getInstance().saveDefaultData("referalarm_Is_Run",
				true);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(System.currentTimeMillis());
		int now = calendar.get(Calendar.MINUTE);
		// The lenient Calendar rolls overflow into the hour: at minute 58 with minute = 2, setting
		// 60 gives minute 0 of the next hour.
		calendar.set(Calendar.MINUTE, now + minute);
		LogUtils.i(calendar.get(Calendar.MINUTE) + " refer minute"
				+ " Alarm wakeup");
		Intent intent = new Intent(this, getClass());
		intent.putExtra(INTENT_REFER_SERVICE_TYPE,
				EXTRA_QUERY_ALL_REFER_BY_ALARM);
		// Request code 0 and an identical intent give the same PendingIntent each time, so
		// AlarmManager.set replaces any pending upload alarm instead of adding a second one.
		PendingIntent refreshIntent = PendingIntent.getService(this, 0, intent,
				0);
		// RTC does not wake the device; an alarm that falls due while the device sleeps is
		// delivered when it next wakes.
		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
				refreshIntent);
	}
}
