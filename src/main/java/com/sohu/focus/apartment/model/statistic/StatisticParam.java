/*
 * Carries the string fields of one statistics request as plain getters and setters, serializable
 * and tolerant of unknown JSON keys. Only OS has a starting value, and every other field stays
 * null until it is set.
 */
package com.sohu.focus.apartment.model.statistic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatisticParam implements Serializable{

	private static final long serialVersionUID = -8701267785996379882L;
	//预约id
	private String proposeId;
	// 客户端类型，默认“Android”
	private String OS = "Android";
	//平台版本号
	private String platform_version;
	//设备token
	private String device_token;
	//扩展参数
	private String extraMsg;
	//400电话
	private String phone400;
	//spendTime 花费时间
	private String spendTime;
	
	
	public String getExtraMsg() {
		return extraMsg;
	}
	public void setExtraMsg(String extraMsg) {
		this.extraMsg = extraMsg;
	}
	
	public String getSpendTime() {
		return spendTime;
	}
	public void setSpendTime(String spendTime) {
		this.spendTime = spendTime;
	}
	/**
	 * Jackson derives the JSON property name from this accessor, so the underscore form
	 * platform_version is the key that is written and read.
	 */
	public String getPlatform_version() {
		return platform_version;
	}
	public String getDevice_token() {
		return device_token;
	}
	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}
	public String getPhone400() {
		return phone400;
	}
	public void setPhone400(String phone400) {
		this.phone400 = phone400;
	}
	public void setPlatform_version(String platform_version) {
		this.platform_version = platform_version;
	}
	public String getProposeId() {
		return proposeId;
	}
	public void setProposeId(String proposeId) {
		this.proposeId = proposeId;
	}
	public String getOS() {
		return OS;
	}
	public void setOS(String oS) {
		OS = oS;
	}
	
}
