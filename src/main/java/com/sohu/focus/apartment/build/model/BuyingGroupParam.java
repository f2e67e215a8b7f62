/*
 * Holds one group-buying activity entry decoded from JSON. It combines the project's name, photo,
 * address and price with the activity's id, text, end time, quota, status and signup count. Every
 * String getter returns its value through CommonUtils.getDataNotNull, while setters store raw
 * input, so no getter exposes the raw String fields directly. buildId is the only numeric field
 * and is returned unfiltered. Unknown JSON keys are ignored.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * 购房团数据
 * 
 * @类名 {@link BuyingGroupParam}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuyingGroupParam implements Serializable {

	/**
	 * Version id for Java serialization; keep it fixed so stored instances stay readable.
	 */
	private static final long serialVersionUID = 3888076444946563973L;

	private String buildName; // 楼盘名称

	private String photo; // 图片路径

	private String address; // 具体地址

	private String activeId; // 活动id

	private String activeDesc; // 活动描述

	private String activeEnd; // 活动结束时间

	private String activeName; // 活动名称

	private String activeTitle;

	private String avgPrice; // 均价，com 字段 费用

	private String govLocateId; // 区域id 字段

	private String govLocateName; // 区域名称

	private String groupId; // 楼盘id

	/**
	 * An int, so a missing key leaves it at 0, and it is the only field whose getter skips
	 * CommonUtils.getDataNotNull.
	 */
	private int buildId; // 购房团id

	private String houseNum; // 购房名额

	/**
	 * Stored as text; nothing here parses the Y or N value into a boolean, so comparisons must use
	 * the exact strings.
	 */
	private String ifBuy; // 是否支持一口价Y／未知N，一口价

	/**
	 * Kept as a string such as "0" or "1", so checks must compare text rather than numbers.
	 */
	private String status; // 0未开团，1已开团（已有人报名）

	/**
	 * A count carried as a string; callers that need arithmetic must parse it themselves.
	 */
	private String totalSignupCount; // 当前已报名用户数

	/**
	 * 订单号（活动编号）
	 */
	private String orderActivityNo;

	public String getBuildName() {
		return CommonUtils.getDataNotNull(buildName);
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getPhoto() {
		return CommonUtils.getDataNotNull(photo);
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAddress() {
		return CommonUtils.getDataNotNull(address);
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvgPrice() {
		return CommonUtils.getDataNotNull(avgPrice);
	}

	public void setAvgPrice(String avgPrice) {
		this.avgPrice = avgPrice;
	}

	public String getGovLocateId() {
		return CommonUtils.getDataNotNull(govLocateId);
	}

	public void setGovLocateId(String govLocateId) {
		this.govLocateId = govLocateId;
	}

	public String getGovLocateName() {
		return CommonUtils.getDataNotNull(govLocateName);
	}

	public void setGovLocateName(String govLocateName) {
		this.govLocateName = govLocateName;
	}

	public String getHouseNum() {
		return CommonUtils.getDataNotNull(houseNum);
	}

	public void setHouseNum(String houseNum) {
		this.houseNum = houseNum;
	}

	public String getIfBuy() {
		return CommonUtils.getDataNotNull(ifBuy);
	}

	public void setIfBuy(String ifBuy) {
		this.ifBuy = ifBuy;
	}

	public String getStatus() {
		return CommonUtils.getDataNotNull(status);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTotalSignupCount() {
		return CommonUtils.getDataNotNull(totalSignupCount);
	}

	public void setTotalSignupCount(String totalSignupCount) {
		this.totalSignupCount = totalSignupCount;
	}

	public String getOrderActivityNo() {
		return CommonUtils.getDataNotNull(orderActivityNo);
	}

	public void setOrderActivityNo(String orderActivityNo) {
		this.orderActivityNo = orderActivityNo;
	}

	public String getActiveId() {
		return CommonUtils.getDataNotNull(activeId);
	}

	public void setActiveId(String activeId) {
		this.activeId = activeId;
	}

	public String getActiveDesc() {
		return CommonUtils.getDataNotNull(activeDesc);
	}

	public void setActiveDesc(String activeDesc) {
		this.activeDesc = activeDesc;
	}

	public String getActiveEnd() {
		return CommonUtils.getDataNotNull(activeEnd);
	}

	public void setActiveEnd(String activeEnd) {
		this.activeEnd = activeEnd;
	}

	public String getActiveName() {
		return CommonUtils.getDataNotNull(activeName);
	}

	public void setActiveName(String activeName) {
		this.activeName = activeName;
	}

	public String getGroupId() {
		return CommonUtils.getDataNotNull(groupId);
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Returns the raw int without the filtering that the String getters apply.
	 */
	public int getBuildId() {
		return buildId;
	}

	public void setBuildId(int buildId) {
		this.buildId = buildId;
	}

	public String getActiveTitle() {
		return CommonUtils.getDataNotNull(activeTitle);
	}

	public void setActiveTitle(String activeTitle) {
		this.activeTitle = activeTitle;
	}

}
