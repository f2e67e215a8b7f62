/*
 * Records a phone call for statistics by posting it to the refer endpoint from the IntentService's
 * worker thread. onHandleIntent copies the extras into fields and stamps the current time in
 * milliseconds. It then passes the group id, source and phone to requestPhoneCallStatisticUrl,
 * which wraps getStatisticContent's JSON in a form body and fires a POST whose results are
 * ignored.
 */
package com.sohu.focus.apartment.refer.service;

import android.app.IntentService;
import android.content.Intent;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.model.PhoneCallStatsticData;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;

/**
 * 
 * @Title：点击拨通电话时将参数提交给后台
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

		// A missing extra comes back as null; it is stored as is and passed on into the JSON
		// object.
		buildId = intent.getStringExtra("build_id");
		cityId = intent.getStringExtra("city_id");
		groupId = intent.getStringExtra("group_id");
		source = intent.getStringExtra("source");
		phone = intent.getStringExtra("phone");

		// The "source" extra travels as the page field of the payload.
		requestPhoneCallStatisticUrl(String.valueOf(System.currentTimeMillis()), groupId, source, phone);
	}

	/**
	 * @category 请求拨打电话日志统计接口
	 * 
	 * @param logTime
	 * @param groupId
	 * @param page
	 * @param phone
	 */
	private void requestPhoneCallStatisticUrl(String logTime, String groupId,
			String page, String phone) {

		// Method 1 and the "log=" prefix make this a form-style POST; all three listener callbacks
		// are empty, so failures are neither retried nor reported.
		new Request<BaseModel>(MakeCallStatisticService.this)
		    .url(UrlUtils.getReferUrl())
		    .cache(false)
				.clazz(BaseModel.class)
				.method(1)
				.postContent(
						"log="
								+ getStatisticContent(logTime, groupId, page,
										phone))
				.listener(new ResponseListener<BaseModel>() {

					@Override
					public void loadFromCache(BaseModel data, long lastTime) {
					}

					@Override
					public void loadFinish(BaseModel data, long lastTime) {
					}

					@Override
					public void loadError(FocusResponseError.CODE error) {
					}
				}).exec();
	}

	/**
	 * @category 初始化请求body
	 * @return domain json类型字符串
	 */
	private String getStatisticContent(String logTime, String groupId,
			String page, String phone) {
		PhoneCallStatsticData statsticData = new PhoneCallStatsticData();
		statsticData.setLogTime(logTime);
		statsticData.setGroupId(groupId);
		statsticData.setPage(page);
		statsticData.setTel400(phone);
		ObjectMapper mapper = new ObjectMapper();
		// If serialization fails, the empty default is returned and the request still goes out
		// with a bare "log=" body.
		String callSatisticInfo = "";
		try {
			callSatisticInfo = mapper.writeValueAsString(statsticData);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return callSatisticInfo;
	}
}
