/*
 * Wraps one advertisement record, with a URL, a login flag and a timestamp, under the data key of
 * a JSON response.
 */
package com.sohu.focus.apartment.home.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeAdvertisementData extends BaseModel {

	private static final long serialVersionUID = 534191432695114185L;

	/**
	 * Created up front so that getData does not return null when the response lacks a data key,
	 * unless setData later stores null.
	 */
	private HomeAdvertisement data = new HomeAdvertisement();

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HomeAdvertisement implements Serializable {

		private static final long serialVersionUID = -8652552241112851729L;

		private String activeUrl; // 广告的url地址
		/**
		 * Primitive fields default to 0 when their keys are absent, so a missing flag and an
		 * explicit 0 look the same. These getters return raw values with no null handling.
		 */
		private int loginRequired; // 是否需要登录的标识
		private long timestamp;	//时间戳
		
		public String getActiveUrl() {
			return activeUrl;
		}
		public void setActiveUrl(String activeUrl) {
			this.activeUrl = activeUrl;
		}
		public int getLoginRequired() {
			return loginRequired;
		}
		public void setLoginRequired(int loginRequired) {
			this.loginRequired = loginRequired;
		}
		public long getTimestamp() {
			return timestamp;
		}
		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}		
	}
	
	public HomeAdvertisement getData() {
		return data;
	}

	public void setData(HomeAdvertisement data) {
		this.data = data;
	}
}
