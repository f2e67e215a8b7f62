package com.sohu.focus.apartment.search.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 一个筛选条件的选中值：名称、条件 id 和请求参数名（请求中拼为 &param=id），可带下一级条件。
 * 地铁站另带站点经纬度。
 */
public class SearchSelectContent implements Serializable {

	private static final long serialVersionUID = -6209846712960215839L;

	private String id = "";
	private String name = "";
	private String param = "";
	private String stationLat = "";
	private String stationLon = "";
	// 下一级条件，如区域下的商圈、地铁线下的站点
	private SearchSelectContent subContent;

	/**
	 * 选中了一个条件：id 与名称都不为空
	 */
	public boolean isValid() {
		return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name);
	}

	public void clear() {
		id = "";
		name = "";
		param = "";
		stationLat = "";
		stationLon = "";
		subContent = null;
	}

	public void clearSubContent() {
		subContent = null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getStationLat() {
		return stationLat;
	}

	public void setStationLat(String stationLat) {
		this.stationLat = stationLat;
	}

	public String getStationLon() {
		return stationLon;
	}

	public void setStationLon(String stationLon) {
		this.stationLon = stationLon;
	}

	/**
	 * 下一级条件；未选时为一个空条件（isValid 为 false），调用方直接读取其名称
	 */
	public SearchSelectContent getSubContent() {
		if (subContent == null) {
			subContent = new SearchSelectContent();
		}
		return subContent;
	}

	public void setSubContent(SearchSelectContent subContent) {
		this.subContent = subContent;
	}
}
