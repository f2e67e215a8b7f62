/*
 * Response holding a list of nearby building entries, each a NearByBuildModel with seven string
 * fields read through CommonUtils.getDataNotNull. NearByBuildModel extends BasePageRequst and
 * keeps the default identity equals and hashCode.
 */
package com.sohu.focus.apartment.model.note;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BasePageRequst;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NoteNearByBuildUnit extends BaseResponse {

	private static final long serialVersionUID = 1419752628205892312L;
	/**
	 * Declared as the List interface, so setData accepts any List implementation; it is null until
	 * set or mapped.
	 */
	private List<NearByBuildModel> data;

	public List<NearByBuildModel> getData() {
		return data;
	}

	public void setData(List<NearByBuildModel> data) {
		this.data = data;
	}

	/**
	 * Static nested class so Jackson can construct it; unknown JSON properties are ignored here as
	 * well.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NearByBuildModel extends BasePageRequst {

		/**
		 * Fixed version id, distinct from the enclosing response's own serialVersionUID.
		 */
		private static final long serialVersionUID = -1641361495605687129L;
		/**
		 * No field has an initial value, but each getter returns the getDataNotNull result for its
		 * field, so readers never receive the raw stored value.
		 */
		private String buildId;
		private String circleName;
		private String cityId;
		private String groupId;
		private String moveInTime;
		private String projName;
		private String saleTime;

		public String getBuildId() {
			return CommonUtils.getDataNotNull(buildId);
		}

		public void setBuildId(String buildId) {
			this.buildId = buildId;
		}

		public String getCircleName() {
			return CommonUtils.getDataNotNull(circleName);
		}

		public void setCircleName(String circleName) {
			this.circleName = circleName;
		}

		public String getCityId() {
			return CommonUtils.getDataNotNull(cityId);
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public String getGroupId() {
			return CommonUtils.getDataNotNull(groupId);
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getProjName() {
			return CommonUtils.getDataNotNull(projName);
		}

		public void setProjName(String projName) {
			this.projName = projName;
		}

		public String getMoveInTime() {
			return CommonUtils.getDataNotNull(moveInTime);
		}

		public void setMoveInTime(String moveInTime) {
			this.moveInTime = moveInTime;
		}

		public String getSaleTime() {
			return CommonUtils.getDataNotNull(saleTime);
		}

		public void setSaleTime(String saleTime) {
			this.saleTime = saleTime;
		}
	}
}
