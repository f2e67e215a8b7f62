/*
 * Buffers referral page visits in the local refer table and uploads them in batches on an
 * alarm-driven loop. An EXTRA_INSERT_REFER intent stores one row and arms an alarm if the
 * referalarm_Is_Run preference shows none is pending. When the alarm fires it delivers
 * EXTRA_QUERY_ALL_REFER_BY_ALARM back to this service, which reads every row, serializes the rows
 * into ReferData JSON and POSTs them. A successful response deletes the rows that were read, and
 * every response or error arms the next alarm. The loop runs until a query finds the table empty
 * and clears the flag, and that preference is the state shared between runs.
 */
package com.sohu.focus.apartment.refer;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.database.DataBaseHelper;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.model.refer.ReferData;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 *
 */
public class ReferService extends IntentService {
	public static final int EXTRA_INSERT_REFER = 1;
	public static final int EXTRA_QUERY_ALL_REFER_BY_ALARM = 2;

	/**
	 * Static copy of the preference; onHandleIntent re-reads it for each intent, so the
	 * preference, not this field, decides whether an insert arms a new alarm.
	 */
	public static boolean alarmIsRun = PreferenceManger.getInstance().getDefaultBoolData("referalarm_Is_Run", false);
	public static final String INTENT_REFER_SERVICE_TYPE = "intent_refer_service_type";
	public static final String EXTRA_REFER_PATH = "path";
	public static final String EXTRA_REFER_TIME = "time";
	public static final String EXTRA_REFER_CITYID = "cityid";
	private DataBaseHelper referHelper;
	/**
	 * Minutes between uploads, read from the refer_duration preference in onCreate; it stays 0 if
	 * that value is empty, which makes the next alarm target the current time.
	 */
	private int refer_duration;
	// Highest _id read by the last query; only rows up to it are deleted after a send.
	private long referMaxId;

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
		String refer_duration_s = PreferenceManger.getInstance().getDefaultStringData("refer_duration", "2");
		if (CommonUtils.notEmpty(refer_duration_s)) {
			refer_duration = Integer.parseInt(refer_duration_s);
		}

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int type = intent.getIntExtra(INTENT_REFER_SERVICE_TYPE, 0);
		alarmIsRun = PreferenceManger.getInstance().getDefaultBoolData("referalarm_Is_Run", false);
		LogUtils.i("HANDLE INTENT AND TYPE IS " + type + " alarmIsRun:" + alarmIsRun);
		switch (type) {
			case EXTRA_INSERT_REFER:
				String path = intent.getStringExtra(EXTRA_REFER_PATH);
				String time = intent.getStringExtra(EXTRA_REFER_TIME);
				String cityid = intent.getStringExtra(EXTRA_REFER_CITYID);
				if (CommonUtils.notEmpty(path)) {
					insertRefer(path, time, cityid);
				}
				// Skipping the re-arm while an alarm is pending keeps a steady stream of inserts
				// from pushing the upload further out each time.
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
	 * 首先插入数据到数据库
	 */
	private void insertRefer(String path, String time, String cityid) {
		LogUtils.i("insertRefer......");
		SQLiteDatabase db = referHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// Empty values are left out of the row rather than stored as empty strings; path has
		// already been checked by the caller.
		if (CommonUtils.notEmpty(path))
			contentValues.put("path", path);
		if (CommonUtils.notEmpty(time))
			contentValues.put("time", time);
		if (CommonUtils.notEmpty(cityid))
			contentValues.put("cityid", cityid);
		if (db != null) {
			db.insert("refer", null, contentValues);
			db.close();
		}
	}

	private String parseToJson(ReferData referData) {
		ObjectMapper mapper = new ObjectMapper();
		String jsonData = "";
		// An empty page list or a serialization failure yields the empty string, which
		// queryReferDataAndSend treats as nothing to send.
		if (referData.getPageList().size() > 0) {
			try {
				jsonData = mapper.writeValueAsString(referData);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		}
		return jsonData;

	}

	/**
	 * 查询所有的refer数据
	 */
	private void queryReferDataAndSend() {
		LogUtils.i("queryReferDataAndSend......");
		ReferData referData = new ReferData();
		referData.getPageList().addAll(queryReferListData());

		if (referData.getPageList().size() > 0) {
			String content = parseToJson(referData);
			if (TextUtils.isEmpty(content)) {

			} else {
				sendReferDataToServer(content);
			}
		} else {
			// With no rows the flag is cleared and no alarm is set, which ends the loop until the
			// next insert arms it again.
			LogUtils.i("no data to send");
			PreferenceManger.getInstance().saveDefaultData("referalarm_Is_Run", false);
		}

	}

	private ArrayList<ReferData.ReferPageListData> queryReferListData() {
		SQLiteDatabase db = referHelper.getWritableDatabase();
		ArrayList<ReferData.ReferPageListData> referList = new ArrayList<ReferData.ReferPageListData>();
		// Descending _id order makes the first row the newest, so its id becomes the upper bound
		// for the later delete.
		String sortOrder = "_id DESC";
		if (db != null) {
			Cursor cursor = db.query("refer", null, null, null, null, null, sortOrder);
			if (cursor.moveToFirst()) {
				referMaxId = cursor.getLong(cursor.getColumnIndex("_id"));
				do {
					ReferData.ReferPageListData referData = new ReferData.ReferPageListData();
					referData.setPath(cursor.getString(cursor.getColumnIndex("path")));
					referData.setTime(cursor.getString(cursor.getColumnIndex("time")));
					referData.setCityid(cursor.getString(cursor.getColumnIndex("cityid")));
					referList.add(referData);
				} while (cursor.moveToNext());
			}
			cursor.close();

			db.close();
		}
		return referList;
	}

	private void sendReferDataToServer(String content) {
		// method 1 = POST
		new Request<BaseModel>(this).cache(false).clazz(BaseModel.class).method(1).url(UrlUtils.getReferUrl()).postContent("log=" + content)
				.listener(new ResponseListener<BaseModel>() {

					@Override
					public void loadFromCache(BaseModel cacheResponse, long dataTime) {
						// do nothing
					}

					@Override
					public void loadFinish(BaseModel response, long dataTime) {
						// Rows are deleted only when the server reports error code 0; a nonzero
						// code keeps them for the next round.
						if (response.getErrorCode() == 0) {
							PreferenceManger.getInstance().saveDefaultData("refer_install_send", false);
							deleteReferData();
						}
						// Rescheduling after every finished response retries any rows that remain
						// and lets the next empty query stop the loop.
						setAlarmSend(refer_duration);
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						LogUtils.i("error is " + errorCode);

						// Errors retry after a fixed 2 minutes, whatever refer_duration is.
						setAlarmSend(2);
					}
				}).exec();
	}

	private void deleteReferData() {
		SQLiteDatabase db = referHelper.getWritableDatabase();
		if (db != null) {
			// Only rows that were read by the last query are deleted. Rows inserted since then are kept.
			String[] args = { String.valueOf(referMaxId) };
			// Example: the query read ids 7 down to 3, so referMaxId is 7; if id 8 was inserted
			// while the POST was pending, _id<=7 removes 3 through 7 and keeps 8.
			db.delete("refer", "_id<=?", args);
			db.close();
		}
	}

	private void setAlarmSend(int minuteDelay) {
		// 启动闹钟，不断上传数据
		PreferenceManger.getInstance().saveDefaultData("referalarm_Is_Run", true);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(System.currentTimeMillis());
		int minute = calendar.get(Calendar.MINUTE);
		// The default Calendar is lenient, so an overflowing minute rolls into the next hour: at
		// 10:59 with a delay of 2, MINUTE becomes 61 and normalizes to 11:01, and the log prints
		// 1.
		calendar.set(Calendar.MINUTE, minute + minuteDelay);
		LogUtils.i(calendar.get(Calendar.MINUTE) + " refer minute Alarm wakeup");
		Intent intent = new Intent(this, this.getClass());
		intent.putExtra(INTENT_REFER_SERVICE_TYPE, EXTRA_QUERY_ALL_REFER_BY_ALARM);
		// Request code 0 with an equal intent gives the same PendingIntent each time, so
		// AlarmManager.set replaces any pending alarm instead of adding another. RTC does not wake
		// a sleeping device, so delivery can wait until the device is awake.
		PendingIntent refreshIntent = PendingIntent.getService(this, 0, intent, 0);
		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), refreshIntent);
	}
}
