/*
 * Reports one phone-call statistic for each incoming intent, on the IntentService worker thread.
 * onHandleIntent copies the extras into fields, stamps the current time in milliseconds, and
 * passes the group id, source and phone to the request method. That method serializes them through
 * getStatisticContent into PhoneCallStatsticData JSON and POSTs the result as the log form field
 * to the refer URL. The listener ignores every outcome, so a failed report is neither retried nor
 * stored.
 */
package com.sohu.focus.apartment.refer;

import android.app.IntentService;
import android.content.Intent;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.model.refer.PhoneCallStatsticData;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;

/**
 * 来源统计.
 *
 */
public class MakeCallStatisticService extends IntentService {
	String buildId;
	String cityId;
	String groupId;
	String source;
	String phone;

	public MakeCallStatisticService() {
		super("MakeCallStatisticService");
	}

	public MakeCallStatisticService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		buildId = intent.getStringExtra("build_id");
		cityId = intent.getStringExtra("city_id");
		groupId = intent.getStringExtra("group_id");
		source = intent.getStringExtra("source");
		phone = intent.getStringExtra("phone");
		// The source extra becomes the page field and phone becomes tel400; a missing extra
		// arrives as null and is passed along unchanged.
		requestPhoneCallStatisticUrl(String.valueOf(System.currentTimeMillis()), groupId, source, phone);
	}

	// 请求统计接口
	private void requestPhoneCallStatisticUrl(String logTime, String groupId, String page, String phone) {
		// method 1 = POST
		new Request<BaseModel>(this).url(UrlUtils.getReferUrl()).cache(false).clazz(BaseModel.class).method(1)
				.postContent("log=" + getStatisticContent(logTime, groupId, page, phone))
				.listener(new ResponseListener<BaseModel>() {

					@Override
					public void loadFromCache(BaseModel cacheResponse, long dataTime) {
						//DO NOTHING
					}

					@Override
					public void loadFinish(BaseModel response, long dataTime) {
						//DO NOTHING
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						//DO NOTHING
					}
				}).exec();
	}

	// 封装统计数据
	private String getStatisticContent(String logTime, String groupId, String page, String phone) {
		PhoneCallStatsticData mPhoneCallStatsticData = new PhoneCallStatsticData();
		mPhoneCallStatsticData.setLogTime(logTime);
		mPhoneCallStatsticData.setGroupId(groupId);
		mPhoneCallStatsticData.setPage(page);
		mPhoneCallStatsticData.setTel400(phone);

		ObjectMapper mapper = new ObjectMapper();
		// On a JsonProcessingException this empty default is returned, so the request body becomes
		// just log=.
		String jsonData = "";
		try {
			jsonData = mapper.writeValueAsString(mPhoneCallStatsticData);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return jsonData;
	}
}
