/*
 * Parses the message box summary: data is a list with one PushBox per message type, each with the
 * type code, the latest text and an unread count. The list has no initializer, so a reply without
 * data leaves getData returning null.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息盒子: 每类消息的最新一条和未读数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushBoxData extends BaseModel {

	private static final long serialVersionUID = 4780268584103075220L;

	private ArrayList<PushBox> data;

	public ArrayList<PushBox> getData() {
		return data;
	}

	public void setData(ArrayList<PushBox> data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PushBox implements Serializable {

		private static final long serialVersionUID = 5475270654777870840L;

		/**
		 * type is an int code; this class attaches no meaning to its values.
		 */
		private int type;
		private String message;
		/**
		 * Primitive, so a missing count parses as 0.
		 */
		private int unreadCount;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public int getUnreadCount() {
			return unreadCount;
		}

		public void setUnreadCount(int unreadCount) {
			this.unreadCount = unreadCount;
		}
	}
}
