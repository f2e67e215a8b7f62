/*
 * Holds one group-purchase line decoded from JSON: its id, titles, signup count, application end
 * date, and city name and prefix. Every getter returns its string through
 * CommonUtils.getDataNotNull, every setter stores the raw value, and unknown JSON keys are
 * ignored.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * 团购项目
 * 
 * @类名 {@link GroupParam}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupParam implements Serializable {
	
	private static final long serialVersionUID = 8204926561184528473L;
	
	/**
	 * Kept as raw text; no date parsing happens here.
	 */
	private String applyEndDate;
	private String lineId;
	/**
	 * A count kept as a string, so callers parse it before any arithmetic.
	 */
	private String signUpNum;
	private String subTitle;
	private String title;
	private String cityName;//城市中文名
	private String cityPrefix;
	
	public String getApplyEndDate() {
		return CommonUtils.getDataNotNull(applyEndDate);
	}
	public void setApplyEndDate(String applyEndDate) {
		this.applyEndDate = applyEndDate;
	}
	public String getLineId() {
		return CommonUtils.getDataNotNull(lineId);
	}
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
	public String getSignUpNum() {
		return CommonUtils.getDataNotNull(signUpNum);
	}
	public void setSignUpNum(String signUpNum) {
		this.signUpNum = signUpNum;
	}
	public String getSubTitle() {
		return CommonUtils.getDataNotNull(subTitle);
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getTitle() {
		return CommonUtils.getDataNotNull(title);
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCityName() {
		return CommonUtils.getDataNotNull(cityName);
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCityPrefix() {
		return CommonUtils.getDataNotNull(cityPrefix);
	}
	public void setCityPrefix(String cityPrefix) {
		this.cityPrefix = cityPrefix;
	}
	
}
