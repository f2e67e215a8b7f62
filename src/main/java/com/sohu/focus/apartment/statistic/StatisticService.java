/*
 * Records user events such as promotion clicks, phone calls, shares and installs in the local
 * click_history table, then uploads them in batches as a JSON array on an alarm-driven schedule.
 * An INSERTCLICKHISTORY intent stores a row and, if the shared alarm_Is_Run flag is false,
 * schedules an alarm. The alarm later sends EXTRA_QUERY_ALL_STATISTICS_BY_ALARM back to this
 * service, which reads every row, converts it to StatisticData, serialises the list and posts it.
 * A successful upload deletes the rows and schedules the next alarm. A failed upload leaves the
 * rows in place and retries ten minutes later.
 */
package com.sohu.focus.apartment.statistic;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.database.DataBaseHelper;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.statistic.StatisticData;
import com.sohu.focus.apartment.model.statistic.StatisticMessageDimension;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StatisticService extends IntentService {

	/**
	 * Intent extra key for the int that selects the switch branch in onHandleIntent; a missing key
	 * gives 0, which falls to the default branch and does nothing.
	 */
	public static final String INTENT_SERVICE_TYPE = "intent_service_type";

	public static final String EXTRA_STATISTIC_CITY_ID = "city_id";
	public static final String EXTRA_STATISTIC_BUILD_ID = "build_id";
	public static final String EXTRA_STATISTIC_GROUP_ID = "group_id";
	public static final String EXTRA_STATISTIC_ITEM_ID = "item_id";
	public static final String EXTRA_STATISTIC_ITEM_EXTRA_ID = "item_extra_id";
	public static final String EXTRA_STATISTIC_RECORD_TYPE = "record_type";

	/**
	 * Values stored in the item_type column; queryClickHistory maps each one to a category string
	 * and to the columns it reads.
	 */
	public static final int RECORD_TYPE_PROMOTUIN_CLICK = 1; // 楼盘促销推广点击
	public static final int RECORD_TYPE_CALL400 = 2;// 400呼叫
	public static final int RECORD_TYPE_INSTALL = 3;	// 安装
	public static final int RECORD_TYPE_SHARE_PROMOTUIN = 4;//楼盘促销推广分享
	public static final int RECORD_TYPE_QUESTION = 5;	// 留下疑问
	public static final int RECORD_TYPE_DURATION = 6; // 停留
	public static final int RECORD_TYPE_CALCULATOR = 7;
	public static final int RECORD_TYPE_CHATWITHAGENT = 8;
	public static final int RECORD_TYPE_SHARE_BUILD = 9;//楼盘分享

	/**
	 * Appended unchanged as the auth field of every upload body.
	 */
	private static final String AUTH = "YOUR_STATISTIC_AUTH_KEY";

	/**
	 * Request codes carried under INTENT_SERVICE_TYPE; the click, install and duration senders
	 * also pass them to sendStatisticDataToServer to choose the follow-up action.
	 */
	public static final int INSERTCLICKHISTORY = 1;
	public static final int EXTRA_SEND_INSTALL = 2; // 发送安装信息
	public static final int EXTRA_SEND_DURATION = 3; // 发送停留信息
	public static final int EXTRA_QUERY_ALL_STATISTICS = 4;
	public static final int EXTRA_QUERY_ALL_STATISTICS_BY_ALARM = 5;

	private DataBaseHelper promotionHelper;
	/**
	 * Mirrors the persisted alarm_Is_Run preference; setAlarmSend stores true and an empty click
	 * table stores false, and onHandleIntent reloads it before each intent.
	 */
	public static boolean alarmIsRun = PreferenceManger.getInstance()
			.getDefaultBoolData("alarm_Is_Run", false);
	/**
	 * Minutes between scheduled uploads; it stays 0 if the stored preference is empty.
	 */
	private int statistic_duration;

	public StatisticService() {
		super("StatisticService");
	}

	public StatisticService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		promotionHelper = new DataBaseHelper(this);

		// With no stored value the default "30" gives a 30-minute interval; a non-numeric value
		// makes parseInt throw during onCreate.
		String statistic_duration_s = PreferenceManger.getInstance()
				.getDefaultStringData("statistic_duration", "30");
		if (CommonUtils.notEmpty(statistic_duration_s)) {
			statistic_duration = Integer.parseInt(statistic_duration_s);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// IntentService delivers intents one at a time on a worker thread, so the database and
		// alarm steps below never run concurrently within this service.
		int type = intent.getIntExtra(INTENT_SERVICE_TYPE, 0);
		alarmIsRun = PreferenceManger.getInstance().getDefaultBoolData(
				"alarm_Is_Run", false);
		LogUtils.i("HANDLE INTENT AND TYPE IS " + type + " alarmIsRun:"
				+ alarmIsRun);
		switch (type) {
		case INSERTCLICKHISTORY:
			String cityId = intent.getStringExtra(EXTRA_STATISTIC_CITY_ID);
			String buildId = intent.getStringExtra(EXTRA_STATISTIC_BUILD_ID);
			String groupId = intent.getStringExtra(EXTRA_STATISTIC_GROUP_ID);
			String itemId = intent.getStringExtra(EXTRA_STATISTIC_ITEM_ID);
			String item_extra_id = intent
					.getStringExtra(EXTRA_STATISTIC_ITEM_EXTRA_ID);

			int item_type = intent.getIntExtra(EXTRA_STATISTIC_RECORD_TYPE, 0);
			// A record type of 0 means the sender gave no EXTRA_STATISTIC_RECORD_TYPE, so nothing
			// is stored.
			if (item_type != 0) {
				insertClickHistory(cityId, buildId, groupId, itemId,
						item_extra_id, item_type);

			} else {
				LogUtils.e("item_type 0000000");
			}
			// Only the first insert while no alarm is pending schedules an upload; later inserts
			// rely on that alarm.
			if (!alarmIsRun) {
				setAlarmSend(statistic_duration);
			}
			break;

		case EXTRA_SEND_INSTALL:
			installStatisticsAndSend();
			break;
		case EXTRA_SEND_DURATION:
			userDurationStatisticsAndSend();
			break;
		case EXTRA_QUERY_ALL_STATISTICS:
			queryClickHistoryStatisticsAndSend();
			break;
		case EXTRA_QUERY_ALL_STATISTICS_BY_ALARM:
			LogUtils.i("wakeup by alarm: queryClickHistoryStatisticsAndSend()");
			queryClickHistoryStatisticsAndSend();
			break;

		default:
			break;
		}

	}

	/**
	 * 上报停留时长
	 */

	@Deprecated
	private void userDurationStatisticsAndSend() {

		LogUtils.i("userDurationStatisticsAndSend...... ");
		// Builds one client.stay entry per type-6 row, newest first, with all three dimensions
		// fixed to "0". The spend time is read from the city_id column.
		final SQLiteDatabase db = promotionHelper.getReadableDatabase();
		final ArrayList<StatisticData> statistics = new ArrayList<StatisticData>();

		String sortOrder = BaseColumns._ID + " DESC";
		if (db != null) {

			String[] args = { String.valueOf(RECORD_TYPE_DURATION) };
			final Cursor cursor = db.query("click_history",
					null, "item_type" + "=?", args, null, null,
					sortOrder);
			if (cursor.moveToFirst()) {
				do {
					StatisticData statisticData = new StatisticData();

					((StatisticMessageDimension) (statisticData.getMessage()
							.getDimensions().get(0))).setValue("0");

					((StatisticMessageDimension) (statisticData.getMessage()
							.getDimensions().get(1))).setValue("0");

					((StatisticMessageDimension) (statisticData.getMessage()
							.getDimensions().get(2))).setValue("0");

					statisticData.setLogTime(System.currentTimeMillis());
					statisticData.getMessage().getParams()
							.setPlatform_version(Build.VERSION.SDK_INT + "");
					statisticData.getMessage().getParams()
							.setDevice_token(ApartmentApplication.getInstance().getImei());

					statisticData.setCategory("client.stay");
					statisticData
							.getMessage()
							.getParams()
							.setSpendTime(
									cursor.getString(cursor
											.getColumnIndex("city_id")));

					statistics.add(statisticData);
				} while (cursor.moveToNext());
			}
			cursor.close();

			db.close();

		}
		// An empty list means there were no rows, so no request is made.
		if (statistics.size() > 0) {

			String content = parseListToJson(statistics);

			if (!TextUtils.isEmpty(content)) {
				sendStatisticDataToServer(content, EXTRA_SEND_DURATION);
			}
		} else {
			LogUtils.i("no Stay to Send");
		}
	}

	private void queryClickHistoryStatisticsAndSend() {

		LogUtils.i("queryClickHistoryStatisticsAndSend...... ");
		ArrayList<StatisticData> statisticDatas = new ArrayList<StatisticData>();

		// The copy holds every row in click_history, whatever its type.
		statisticDatas.addAll(queryClickHistory());

		if (statisticDatas.size() > 0) {

			String content = parseListToJson(statisticDatas);

			if (!TextUtils.isEmpty(content)) {
				sendStatisticDataToServer(content,
						EXTRA_QUERY_ALL_STATISTICS);
			}
		} else {
			// With nothing left to send, the flag is cleared and no alarm is rescheduled, so the
			// next insert starts a new cycle.
			LogUtils.i("no Click to Send");
			PreferenceManger.getInstance().saveDefaultData("alarm_Is_Run",
					false);
		}
	}

	/**
	 * 上报安装
	 */
	private void installStatisticsAndSend() {
		LogUtils.i("InstallStatisticsAndSend...... ");
		// The install event is sent at once instead of being queued. Its dimensions are "0" and
		// its time is now.
		StatisticData statisticData = new StatisticData();

		((StatisticMessageDimension) (statisticData.getMessage()
				.getDimensions().get(0))).setValue("0");
		((StatisticMessageDimension) (statisticData.getMessage()
				.getDimensions().get(1))).setValue("0");
		((StatisticMessageDimension) (statisticData.getMessage()
				.getDimensions().get(2))).setValue("0");
		statisticData.setLogTime(System.currentTimeMillis());
		statisticData.getMessage().getParams()
				.setPlatform_version(Build.VERSION.SDK_INT + "");
		statisticData.getMessage().getParams()
				.setDevice_token(ApartmentApplication.getInstance().getImei());

		statisticData.setCategory("client.install");

		ArrayList<StatisticData> statisticDatas = new ArrayList<StatisticData>();

		statisticDatas.add(statisticData);

		String content = parseListToJson(statisticDatas);

		if (!TextUtils.isEmpty(content)) {
			sendStatisticDataToServer(content, EXTRA_SEND_INSTALL);
		}

	}

	/**
	 * 从数据库取点击事件
	 */
	private ArrayList<StatisticData> queryClickHistory() {
		// Rows come back newest first. Each row becomes one StatisticData with dimension 0 set to
		// city_id, dimension 1 to build_id and dimension 2 fixed to "0".
		final SQLiteDatabase db = promotionHelper.getReadableDatabase();
		final ArrayList<StatisticData> statistics = new ArrayList<StatisticData>();

		String sortOrder = BaseColumns._ID + " DESC";
		if (db != null) {
			final Cursor cursor = db.query("click_history",
					null, null, null, null, null, sortOrder);
			if (cursor.moveToFirst()) {
				do {
					StatisticData statisticData = new StatisticData();

					((StatisticMessageDimension) (statisticData.getMessage()
							.getDimensions().get(0))).setValue(cursor
							.getString(cursor
									.getColumnIndex("city_id")));

					((StatisticMessageDimension) (statisticData.getMessage()
							.getDimensions().get(1)))
							.setValue(cursor.getString(cursor
									.getColumnIndex("build_id")));

					((StatisticMessageDimension) (statisticData.getMessage()
							.getDimensions().get(2))).setValue("0");

					// create_time is stored as the text form of epoch milliseconds, so it is
					// parsed back to a long here.
					statisticData.setLogTime(Long.parseLong(cursor.getString(cursor
							.getColumnIndex("create_time"))));

					statisticData.getMessage().getParams()
							.setPlatform_version(Build.VERSION.SDK_INT + "");
					statisticData
							.getMessage()
							.getParams()
							.setDevice_token(
									ApartmentApplication.getInstance().getImei());

					int record_type = cursor.getInt(cursor
							.getColumnIndex("item_type"));
					// Each type copies a different column into a different parameter. For example,
					// a type-2 row with item_id "4008" and item_extra_id "77" becomes client.call
					// with phone400 "4008" and proposeId "77". An unknown type keeps no category
					// but is still added.
					switch (record_type) {
					case RECORD_TYPE_PROMOTUIN_CLICK: // 楼盘促销推广点击

						statisticData
								.getMessage()
								.getParams()
								.setProposeId(
										cursor.getString(cursor
												.getColumnIndex("item_id")));

						statisticData
								.setCategory("client.proposeLoupan");
						break;

					case RECORD_TYPE_CALL400: // 400呼叫

						statisticData.setCategory("client.call");
						statisticData
								.getMessage()
								.getParams()
								.setPhone400(
										cursor.getString(cursor
												.getColumnIndex("item_id")) + "");
						statisticData
								.getMessage()
								.getParams()
								.setProposeId(
										cursor.getString(cursor
												.getColumnIndex("item_extra_id")) + "");
						break;

					case RECORD_TYPE_SHARE_PROMOTUIN: // 促销推广分享

						statisticData
								.getMessage()
								.getParams()
								.setProposeId(
										cursor.getString(cursor
												.getColumnIndex("item_id")));

						statisticData
								.setCategory("client.proposeShare");

						break;

					case RECORD_TYPE_QUESTION:	// 留下疑问

						statisticData.setCategory("client.ask");
						statisticData
								.getMessage()
								.getParams()
								.setProposeId(
										cursor.getString(cursor
												.getColumnIndex("item_id"))
												+ "");
						break;

					case RECORD_TYPE_DURATION:

						statisticData.setCategory("client.stay");
						statisticData
								.getMessage()
								.getParams()
								.setSpendTime(
										cursor.getString(cursor
												.getColumnIndex("item_extra_id")));
						break;

					// Install rows come from loadError, which re-queues an install upload that
					// failed so it travels with the next click batch.
					case RECORD_TYPE_INSTALL:

						statisticData.setCategory("client.install");
						break;
						
					case RECORD_TYPE_SHARE_BUILD:

						statisticData
								.getMessage()
								.getParams()
								.setExtraMsg(
										cursor.getString(cursor
												.getColumnIndex("item_id")));
						statisticData
								.setCategory("client.buildShare");
						break;
					case RECORD_TYPE_CALCULATOR:
						statisticData
								.setCategory("client.calculator");
						statisticData
								.getMessage()
								.getParams()
								.setExtraMsg(
										cursor.getString(cursor
												.getColumnIndex("item_id")));

						break;
						
					case RECORD_TYPE_CHATWITHAGENT:
						statisticData
						.setCategory("client.chatwithagent");
						statisticData
								.getMessage()
								.getParams()
								.setExtraMsg(
										cursor.getString(cursor
												.getColumnIndex("item_id")));
						break;

					default:
						break;
					}
					statistics.add(statisticData);
				} while (cursor.moveToNext());
			}
			// The database is closed here, after the cursor, because the helper is reopened on
			// each call.
			cursor.close();

			db.close();

		}

		return statistics;
	}

	/**
	 * Empty or null strings are left out of the row, so those columns keep their table defaults.
	 * group_id is always written as "0", and the groupId argument is not stored.
	 */
	private void insertClickHistory(final String cityId, final String buildId,
			final String groupId, final String itemId,
			final String itemExtraId, final int type) {

		LogUtils.i("insertClickHistory...... " + type);
		SQLiteDatabase db = promotionHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		if (CommonUtils.notEmpty(itemId)) {
			contentValues.put("item_id", itemId);
		}
		if (CommonUtils.notEmpty(itemExtraId)) {
			contentValues.put("item_extra_id", itemExtraId);
		}
		if (CommonUtils.notEmpty(cityId)) {
			contentValues.put("city_id", cityId);
		}
		if (CommonUtils.notEmpty(buildId)) {
			contentValues.put("build_id", buildId);
		}
		contentValues.put("group_id", "0");
		// The timestamp is written as a decimal string of milliseconds, matching the
		// Long.parseLong on read.
		contentValues.put("create_time",
				String.valueOf(System.currentTimeMillis()));
		contentValues.put("item_type", type);
		if (db != null) {
			db.insert("click_history", null, contentValues);
			db.close();
		}

	}

	/**
	 * Returns "" for an empty list or when Jackson fails; every caller checks for an empty string
	 * before sending.
	 */
	private String parseListToJson(ArrayList<StatisticData> statistics) {
		ObjectMapper objectMapper = new ObjectMapper();
		String result = "";
		if (statistics.size() > 0) {
			try {
				result = objectMapper.writeValueAsString(statistics);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private void sendStatisticDataToServer(final String content,
			final int requestType) {
		// The body is "msg=" followed by the JSON array and "&auth=", joined as plain text. The
		// listener decides what happens to stored rows and alarms once the server answers.
		String url = UrlUtils.buildStatisticUrl();

		ResponseListener<BaseResponse> statisticPostListener = new ResponseListener<BaseResponse>() {

			@Override
			public void loadFinish(BaseResponse response, long dataTime) {
				// A zero error code counts as success. The click batch also resets
				// statistic_install_send, because a queued install row may have gone out in that
				// batch.
				if (response.getErrorCode() == 0) {
					if (requestType == EXTRA_QUERY_ALL_STATISTICS) {
						PreferenceManger.getInstance().saveDefaultData(
								"statistic_install_send", false);
						// Deletion happens only after the server accepts the batch, so a failed
						// upload keeps the rows for the retry.
						deleteClickData();
						setAlarmSend(statistic_duration);

					} else if (requestType == EXTRA_SEND_INSTALL) {
						PreferenceManger.getInstance().saveDefaultData(
								"statistic_install_send", false);
					}
				} else if (requestType == EXTRA_QUERY_ALL_STATISTICS) {
					// A non-zero error code on a click batch leads to a retry in 10 minutes and
					// keeps the rows. An install upload with a non-zero code gets no follow-up.
					setAlarmSend(10);
				}
			}

			@Override
			public void loadFromCache(BaseResponse response, long dataTime) {

			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				LogUtils.i("error is " + errorCode);
				if (requestType == EXTRA_QUERY_ALL_STATISTICS) {	// click统计
					setAlarmSend(10);
				} else if (requestType == EXTRA_SEND_INSTALL) {	// install统计
					// A network failure on the install upload stores an install row with only
					// group_id, create_time and item_type set. The next batch then sends it as
					// client.install.
					insertClickHistory(
							"",	"","","","",RECORD_TYPE_INSTALL);
				}
			}
		};
		// Caching is turned off so every upload reaches the server.
		new Request<BaseResponse>(this).cache(false)
				.clazz(BaseResponse.class).method(1).url(url)
				.postContent("msg=" + content + "&auth=" + AUTH)
				.listener(statisticPostListener).exec();
	}

	private void deleteClickData() {
		SQLiteDatabase db = promotionHelper.getWritableDatabase();
		if (db != null) {
			// RECORD_TYPE_QUESTION + 5 is 10, so rows of types 1 to 9 are removed, which covers
			// every defined record type.
			String[] args = { String.valueOf(RECORD_TYPE_QUESTION + 5) };
			db.delete("click_history",
					"item_type" + "<?",
					args);
			db.close();
		}

	}

	@Deprecated
	private void deleteDurationData() {
		SQLiteDatabase db = promotionHelper.getWritableDatabase();
		if (db != null) {
			// Removes only type-6 rows and leaves every other type in place.
			String[] args = { String.valueOf(RECORD_TYPE_DURATION) };
			db.delete("click_history", "item_type"
					+ "=?", args);
			db.close();
		}

	}

	private void setAlarmSend(int minuteDelay) {

		// The flag is saved before scheduling, so an insert handled while the alarm is pending
		// will not schedule another one.
		PreferenceManger.getInstance().saveDefaultData(
				"alarm_Is_Run", true);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(System.currentTimeMillis());
		int nextminute = calendar.get(Calendar.MINUTE);
		// Calendar is lenient, so minutes past 59 roll into the next hour. For example, 14:50 with
		// a 30-minute delay becomes 15:20.
		calendar.set(Calendar.MINUTE, nextminute + minuteDelay);
		LogUtils.i(calendar.get(Calendar.MINUTE)
				+ " minute Alarm wakeup");
		Intent intent = new Intent(this, getClass());
		intent.putExtra(StatisticService.INTENT_SERVICE_TYPE,
				StatisticService.EXTRA_QUERY_ALL_STATISTICS_BY_ALARM);
		// Each call builds an equal PendingIntent with request code 0, so AlarmManager.set
		// replaces any pending alarm rather than adding a second one.
		PendingIntent refreshIntent = PendingIntent.getService(this, 0, intent,
				0);
		// RTC fires at the wall-clock time but does not wake a sleeping device; the alarm is
		// delivered when the device next wakes.
		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
				refreshIntent);

	}

}
