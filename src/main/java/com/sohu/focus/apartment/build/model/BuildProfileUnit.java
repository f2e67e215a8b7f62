/*
 * Holds a project's profile decoded from JSON. BuildProfileUnit wraps one BuildProfileData holding
 * the ids, name, discount text, and sale and move-in times. All values are kept as strings and
 * returned raw, with no null substitution, and unknown JSON keys are ignored.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

/**
 * Model - 楼盘简介图文
 * 
 * @类名 {@link BuildProfileUnit}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildProfileUnit extends BaseModel {

	private static final long serialVersionUID = -7185640676084436386L;
	/**
	 * Stays null when the response has no data key, so callers must check it before reading any
	 * field.
	 */
	private BuildProfileData data;

	/**
	 * Every getter returns its field directly, so any key missing from the JSON comes back as
	 * null.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuildProfileData implements Serializable {

		private static final long serialVersionUID = 3625770562498014934L;
		private String buildId;
		private String cityId;
		private String discount;
		private String groupId;
		private String moveInTime;
		private String projName;
		private String saleTime;

		public String getBuildId() {
			return buildId;
		}

		public void setBuildId(String buildId) {
			this.buildId = buildId;
		}

		public String getCityId() {
			return cityId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public String getDiscount() {
			return discount;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getMoveInTime() {
			return moveInTime;
		}

		public void setMoveInTime(String moveInTime) {
			this.moveInTime = moveInTime;
		}

		public String getProjName() {
			return projName;
		}

		public void setProjName(String projName) {
			this.projName = projName;
		}

		public String getSaleTime() {
			return saleTime;
		}

		public void setSaleTime(String saleTime) {
			this.saleTime = saleTime;
		}

	}

	public BuildProfileData getData() {
		return data;
	}

	public void setData(BuildProfileData data) {
		this.data = data;
	}

}
