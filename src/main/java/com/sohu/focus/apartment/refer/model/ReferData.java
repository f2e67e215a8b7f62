/*
 * Jackson-bound report of visited pages. The outer object only wraps the pageList array, and each
 * ReferPageListData holds one visit's path, time and city as strings. Both levels are Serializable
 * and ignore unknown keys.
 */
package com.sohu.focus.apartment.refer.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上报的页面来源: {"pageList":[{"path":"home-detail","time":"...","cityid":"1"}, ...]}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReferData implements Serializable {

	private static final long serialVersionUID = 5023150946470286410L;

	/**
	 * Initialised empty, so a new report serializes as an empty array and callers can add visits
	 * without creating the list.
	 */
	private ArrayList<ReferPageListData> pageList = new ArrayList<ReferPageListData>();

	public ArrayList<ReferPageListData> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<ReferPageListData> pageList) {
		this.pageList = pageList;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ReferPageListData implements Serializable {

		private static final long serialVersionUID = -1180772880693640307L;

		private String path;
		/**
		 * Kept as text; the format is whatever the producer wrote.
		 */
		private String time;
		private String cityid;

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getCityid() {
			return cityid;
		}

		public void setCityid(String cityid) {
			this.cityid = cityid;
		}
	}
}
