/*
 * Groups two Jackson types for the user's house-show sign-ups; the outer class has no fields and
 * no base type and serves only as a namespace. HouseShowWithTheInformantResult describes one route
 * with its strings and two lists, the guides as HouseShowDetailUnit.HouseGuideInfo and the gifts
 * as HouseShowWithPresentData. Each gift carries its own lineId and hlStat alongside the route's
 * fields of the same names.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.house.show.model.HouseShowDetailUnit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的看房团: 报名的线路, 带线员和礼品 (MePlusHouseShowUnit 的条目)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseShowWithTheInformantModel {

	/**
	 * Every field is a String, ids included, so numeric ids arrive as text and missing keys stay
	 * null.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseShowWithTheInformantResult implements Serializable {

		private static final long serialVersionUID = 2331530440863984527L;

		/**
		 * lineId is the route key, and HouseShowWithPresentData holds a lineId of its own.
		 */
		private String lineId;
		private String cityId;
		private String title;
		private String subTitle;
		private String picUrl;
		private String sendTime;
		private String hlStat;
		private String hotLine;
		/**
		 * Both lists start empty, so a route without guide or gift keys yields empty lists; the
		 * guide items reuse the type from the house-show detail model rather than a separate one.
		 */
		private ArrayList<HouseShowDetailUnit.HouseGuideInfo> zebraGuideList = new ArrayList<HouseShowDetailUnit.HouseGuideInfo>();
		private ArrayList<HouseShowWithPresentData> zebraGiftList = new ArrayList<HouseShowWithPresentData>();

		public String getLineId() {
			return lineId;
		}

		public void setLineId(String lineId) {
			this.lineId = lineId;
		}

		public String getCityId() {
			return cityId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getSendTime() {
			return sendTime;
		}

		public void setSendTime(String sendTime) {
			this.sendTime = sendTime;
		}

		public String getHlStat() {
			return hlStat;
		}

		public void setHlStat(String hlStat) {
			this.hlStat = hlStat;
		}

		public String getHotLine() {
			return hotLine;
		}

		public void setHotLine(String hotLine) {
			this.hotLine = hotLine;
		}

		public ArrayList<HouseShowDetailUnit.HouseGuideInfo> getZebraGuideList() {
			return zebraGuideList;
		}

		public void setZebraGuideList(ArrayList<HouseShowDetailUnit.HouseGuideInfo> zebraGuideList) {
			this.zebraGuideList = zebraGuideList;
		}

		public ArrayList<HouseShowWithPresentData> getZebraGiftList() {
			return zebraGiftList;
		}

		public void setZebraGiftList(ArrayList<HouseShowWithPresentData> zebraGiftList) {
			this.zebraGiftList = zebraGiftList;
		}
	}

	/**
	 * One gift entry for a route; status and hlStat are free strings with no parsing here.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseShowWithPresentData implements Serializable {

		private static final long serialVersionUID = -4379040147564141760L;

		private String lineId;
		/**
		 * groupId is a String here, while HouseGroupBuy holds it as a long.
		 */
		private String groupId;
		private String name;
		private String giftMsg;
		private String hlStat;
		private String status;

		public String getLineId() {
			return lineId;
		}

		public void setLineId(String lineId) {
			this.lineId = lineId;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getGiftMsg() {
			return giftMsg;
		}

		public void setGiftMsg(String giftMsg) {
			this.giftMsg = giftMsg;
		}

		public String getHlStat() {
			return hlStat;
		}

		public void setHlStat(String hlStat) {
			this.hlStat = hlStat;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
