/*
 * Holds one statistics record for a click on a 400 phone number and fills in the app and device
 * context itself. The constructor copies the channel, current city, located city, IMEI and app
 * version from the ApartmentApplication singleton, and the SDK level from Build, so the singleton
 * must already exist. Callers fill logTime, page, groupId and tel400 through setters, while appId,
 * category, OS and topic keep fixed defaults unless overwritten.
 */
package com.sohu.focus.apartment.refer.model;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.ApartmentApplication;

import java.io.Serializable;

/**
 * Jackson skips unknown JSON properties when reading this class. Because Jackson creates it
 * through the no-argument constructor, the app values are filled in first and then overwritten by
 * any fields present in the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhoneCallStatsticData implements Serializable{

	/**
	 * A fixed id, so Java serialization of this class does not depend on a computed id.
	 */
	private static final long serialVersionUID = 8721020208391051154L;


	/**
	 * 必需参数
	 */
	//应用编号
	private int appId = 1001;
	//下固定 400click
	private String category = "400click";
	//渠道编号
	private String channelId = "";
	//日志时间
	private String logTime = "";


	//选填参数
	private String cityId = "";
	/**
	 * City id taken from location, as opposed to cityId, which holds the app's current city.
	 */
	private String gisCity="";
	/**
	 * 客户端类型
	 */
	private String OS = "Android";

	//系统版本
	private String platform_version = "";
	//设备编号
	private String device_token = "";

	/**
	 * App version string, distinct from platform_version, which holds the Android API level.
	 */
	private String version = "";


	/**
	 * 非必需参数
	 */
	//页面ID
	private String page = "";
	//分组编号
	private String groupId = "";
	//400电话
	private String tel400 = "";
	//主题
	private String topic = "gfzs";

	public PhoneCallStatsticData(){
		channelId = ApartmentApplication.getInstance().getChannelId();
		cityId  = ApartmentApplication.getInstance().getCurrentCityId();
		gisCity = ApartmentApplication.getInstance().getCurrentCityIdByLocation();

		// The API level as text; for example, API 19 becomes "19".
		platform_version = "" + Build.VERSION.SDK_INT;
		device_token = ApartmentApplication.getInstance().getImei();
		version = ApartmentApplication.getInstance().getAppVersion();
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getLogTime() {
		return logTime;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getGisCity() {
		return gisCity;
	}

	public void setGisCity(String gisCity) {
		this.gisCity = gisCity;
	}

	public String getOS() {
		return OS;
	}

	public void setOS(String oS) {
		OS = oS;
	}

	public String getPlatform_version() {
		return platform_version;
	}

	public void setPlatform_version(String platform_version) {
		this.platform_version = platform_version;
	}

	public String getDevice_token() {
		return device_token;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTel400() {
		return tel400;
	}

	public void setTel400(String tel400) {
		this.tel400 = tel400;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}


}
