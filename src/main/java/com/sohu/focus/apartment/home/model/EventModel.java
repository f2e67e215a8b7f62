/*
 * Holds a list of event records read from JSON. The six string fields of each record are stored as
 * given and are passed through CommonUtils.getDataNotNull whenever they are read.
 */
package com.sohu.focus.apartment.home.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unknown JSON keys are skipped rather than failing the parse, both here and on EventData.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventModel extends BaseModel {

	private static final long serialVersionUID = 8138165099297757804L;

	/**
	 * Starts as an empty list, so a model parsed without a data key still returns a list. setData
	 * replaces it outright and can install null.
	 */
	private ArrayList<EventData> data = new ArrayList<EventData>();

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class EventData implements Serializable {

		private static final long serialVersionUID = -7073353880844866928L;

		private String eventTypeId; // 事件类型ID
		
		private String eventUrl; // 事件的url ，手机端跳转

		private String tarUser; // 广告的目标用户

		private String id; // 接口返回的id

		private String eventTitle; // 广告标题

		private String eventContent; // 广告内容

		/**
		 * Every getter in EventData routes through getDataNotNull while every setter stores the
		 * raw value, so what a getter returns may differ from the stored field.
		 */
		public String getEventTypeId() {
			return CommonUtils.getDataNotNull(eventTypeId);
		}

		public void setEventTypeId(String eventTypeId) {
			this.eventTypeId = eventTypeId;
		}

		public String getEventUrl() {
			return CommonUtils.getDataNotNull(eventUrl);
		}

		public void setEventUrl(String eventUrl) {
			this.eventUrl = eventUrl;
		}

		public String getTarUser() {
			return CommonUtils.getDataNotNull(tarUser);
		}

		public void setTarUser(String tarUser) {
			this.tarUser = tarUser;
		}

		public String getId() {
			return CommonUtils.getDataNotNull(id);
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getEventTitle() {
			return CommonUtils.getDataNotNull(eventTitle);
		}

		public void setEventTitle(String eventTitle) {
			this.eventTitle = eventTitle;
		}

		public String getEventContent() {
			return CommonUtils.getDataNotNull(eventContent);
		}

		public void setEventContent(String eventContent) {
			this.eventContent = eventContent;
		}
	}

	public ArrayList<EventData> getData() {
		return data;
	}

	public void setData(ArrayList<EventData> data) {
		this.data = data;
	}

}
