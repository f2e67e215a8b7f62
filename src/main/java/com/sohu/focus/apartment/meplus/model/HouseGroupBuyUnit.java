/*
 * Parses one page of the user's group-buy sign-ups. The wrapper's data is a HouseGroupBuyPage,
 * which takes its paging fields from BasePageRequestModel and adds the item list; each
 * HouseGroupBuy is a flat record of ids, display strings, an end time and contact details. Unknown
 * keys are skipped at all three levels, so extra server fields do not break parsing.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.model.BasePageRequestModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的团购: 报名过的团购列表 (分页)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseGroupBuyUnit extends BaseModel {

	private static final long serialVersionUID = -7514671647565014648L;

	private HouseGroupBuyPage data;

	public HouseGroupBuyPage getData() {
		return data;
	}

	public void setData(HouseGroupBuyPage data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseGroupBuyPage extends BasePageRequestModel {

		private static final long serialVersionUID = -8085063174142371181L;

		/**
		 * Initialized empty, so a page without a data key returns an empty list from getData; an
		 * explicit JSON null still goes through setData.
		 */
		private ArrayList<HouseGroupBuy> data = new ArrayList<HouseGroupBuy>();

		public ArrayList<HouseGroupBuy> getData() {
			return data;
		}

		public void setData(ArrayList<HouseGroupBuy> data) {
			this.data = data;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseGroupBuy implements Serializable {

		private static final long serialVersionUID = 4784009000435140726L;

		/**
		 * groupId is a long while buildId and cityId are int, so only the group id can exceed the
		 * int range; absent numbers parse as 0.
		 */
		private long groupId;
		private int buildId;
		private int cityId;
		private String buildName;
		private String picUrl;
		private String activeDesc;
		/**
		 * Kept as a raw long; nothing here converts or formats it.
		 */
		private long activeEnd;
		private String name;
		private String phone;

		public long getGroupId() {
			return groupId;
		}

		public void setGroupId(long groupId) {
			this.groupId = groupId;
		}

		public int getBuildId() {
			return buildId;
		}

		public void setBuildId(int buildId) {
			this.buildId = buildId;
		}

		public int getCityId() {
			return cityId;
		}

		public void setCityId(int cityId) {
			this.cityId = cityId;
		}

		public String getBuildName() {
			return buildName;
		}

		public void setBuildName(String buildName) {
			this.buildName = buildName;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getActiveDesc() {
			return activeDesc;
		}

		public void setActiveDesc(String activeDesc) {
			this.activeDesc = activeDesc;
		}

		public long getActiveEnd() {
			return activeEnd;
		}

		public void setActiveEnd(long activeEnd) {
			this.activeEnd = activeEnd;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
