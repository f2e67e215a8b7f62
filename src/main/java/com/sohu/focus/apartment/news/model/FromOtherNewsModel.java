/*
 * Jackson target for the group and sales-office phone of a building: data holds an int groupId and
 * the two phone parts as separate strings. Missing keys leave groupId at 0 and the strings null,
 * and unknown keys are ignored.
 */
package com.sohu.focus.apartment.news.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

/**
 * 从其他页面进入楼盘动态时，楼盘的组团和售楼处电话
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FromOtherNewsModel extends BaseModel {

	private static final long serialVersionUID = 4931265203356150926L;

	private FromOtherNewsData data;

	public FromOtherNewsData getData() {
		return data;
	}

	public void setData(FromOtherNewsData data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class FromOtherNewsData implements Serializable {

		private static final long serialVersionUID = -2514630945069003417L;

		/**
		 * An int here, while other models keep groupId as a String or a long.
		 */
		private int groupId;
		/** 400电话 */
		private String phonePrefix;
		/** 分机号 */
		private String phone;

		public int getGroupId() {
			return groupId;
		}

		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}

		public String getPhonePrefix() {
			return phonePrefix;
		}

		public void setPhonePrefix(String phonePrefix) {
			this.phonePrefix = phonePrefix;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
