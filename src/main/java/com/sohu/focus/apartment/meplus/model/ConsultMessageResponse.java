/*
 * Jackson target for the advisor lookup: data is a list of ConsultMessage records, each a flat set
 * of strings and two flags with plain getters and setters. Unlike the paged models, the list has
 * no initializer, so a reply without data leaves getData returning null rather than an empty list.
 * Unknown keys are ignored at both levels.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的顾问: 按 uid 查到的置业顾问
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConsultMessageResponse extends BaseModel {

	private static final long serialVersionUID = 6915296065636890518L;

	private ArrayList<ConsultMessage> data;

	public ArrayList<ConsultMessage> getData() {
		return data;
	}

	public void setData(ArrayList<ConsultMessage> data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ConsultMessage implements Serializable {

		private static final long serialVersionUID = -8998319962883145074L;

		private String uid;
		private String name;
		private String picUrl;
		private String phone;
		/**
		 * The two flags are primitive booleans, so a record missing online or valid parses as
		 * false.
		 */
		private boolean online;
		private boolean valid;
		private String buildName;
		/**
		 * cityId is kept as a String here, while other models in this package store it as int.
		 */
		private String cityId;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public boolean isOnline() {
			return online;
		}

		public void setOnline(boolean online) {
			this.online = online;
		}

		public boolean isValid() {
			return valid;
		}

		public void setValid(boolean valid) {
			this.valid = valid;
		}

		public String getBuildName() {
			return buildName;
		}

		public void setBuildName(String buildName) {
			this.buildName = buildName;
		}

		public String getCityId() {
			return cityId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}
	}
}
