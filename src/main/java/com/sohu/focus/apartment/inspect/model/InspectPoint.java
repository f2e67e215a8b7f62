/*
 * Plain mutable holder for one map marker, built in code rather than by Jackson, so nothing here
 * fills in defaults and every field stays null until its setter is called.
 */
package com.sohu.focus.apartment.inspect.model;

import com.amap.api.maps2d.model.LatLng;

/**
 * 踩盘地图上的一个标注点：区域气泡（区域id、楼盘数）或任务楼盘（楼盘id、赏金）
 */
public class InspectPoint {

    /**
     * Position as the map library's LatLng object, unlike the string coordinates that
     * InspectDistrictData carries.
     */
    private LatLng latLng;

    private String name;

    /**
     * The ids are boxed Integer, not int, so an id that was never set reads as null instead of 0.
     */
    private Integer cityId;

    private Integer buildId;

    private Integer groupId;

    /**
     * The district id is a String, matching districtId in InspectDistrictData.
     */
    private String districtId;

    // 楼盘任务的赏金
    private String income;

    // 区域内的任务楼盘数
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

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getBuildCount() {
        return buildCount;
    }

    public void setBuildCount(String buildCount) {
        this.buildCount = buildCount;
    }
}
