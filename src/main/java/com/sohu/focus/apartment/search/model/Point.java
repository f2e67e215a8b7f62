/*
 * In-memory description of one map marker, built in code rather than parsed: it is neither
 * Serializable nor annotated for Jackson. A marker fills only the fields that apply to its kind,
 * so callers check which fields are set. The position uses the 2D map SDK's LatLng type.
 */
package com.sohu.focus.apartment.search.model;

import com.amap.api.maps2d.model.LatLng;

/**
 * 地图上的一个标注点：楼盘、区域气泡或地铁站
 */
public class Point {

	private LatLng latLng;
	private String name;
	/**
	 * The boxed Integer ids can be null; unboxing a null one into an int throws
	 * NullPointerException.
	 */
	private Integer cityId;
	private Integer buildId;
	private Integer groupId;
	/**
	 * Primitive, so 0 when never set.
	 */
	private int districtId;
	private String stationId;
	// 楼盘价格；地铁站标注借用它存放站点附近的楼盘数
	private String discount;
	private String saleStatus;
	// 区域内楼盘数
	private String buildCount;

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getCityId() {
		return cityId;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public Integer getBuildId() {
		return buildId;
	}

	public void setBuildId(Integer buildId) {
		this.buildId = buildId;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getSaleStatus() {
		return saleStatus;
	}

	public void setSaleStatus(String saleStatus) {
		this.saleStatus = saleStatus;
	}

	public String getBuildCount() {
		return buildCount;
	}

	public void setBuildCount(String buildCount) {
		this.buildCount = buildCount;
	}
}
