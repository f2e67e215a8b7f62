/*
 * Response for a list of notes: data holds a NotesModel, which extends BasePageRequst and holds an
 * ArrayList of NoteInfoData entries. NoteInfoData carries the same twenty-one string fields and
 * three lists as NoteInfoUnit.NoteInfoModel. It is Serializable directly and overrides neither
 * equals nor hashCode, so entries compare by identity. All its string getters, groupId included,
 * go through CommonUtils.getDataNotNull.
 */
package com.sohu.focus.apartment.model.note;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BasePageRequst;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NoteListUnit extends BaseResponse {

	/**
	 * Holds the same value as NoteInfoUnit's id, but serialization checks the id only against the
	 * same class, so the match has no effect across the two.
	 */
	private static final long serialVersionUID = 4207239328009382704L;
	/**
	 * Has no initial value, so getData returns null until it is set or mapped.
	 */
	private NotesModel data;

	public NotesModel getData() {
		return data;
	}

	public void setData(NotesModel data) {
		this.data = data;
	}

	/**
	 * Static nested so Jackson can instantiate it; it places the entry list inside the
	 * BasePageRequst subtype.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NotesModel extends BasePageRequst {
		private static final long serialVersionUID = 517261948130986303L;
		/**
		 * Unlike the lists inside NoteInfoData, this one has no initial value, so it stays null
		 * when the JSON omits it.
		 */
		private ArrayList<NoteInfoData> data;

		public ArrayList<NoteInfoData> getData() {
			return data;
		}

		public void setData(ArrayList<NoteInfoData> data) {
			this.data = data;
		}
	}

	/**
	 * One note in the list. Java serialization includes its three ArrayLists and any HuXingData
	 * inside them, which works because HuXingData is Serializable too.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NoteInfoData implements Serializable {

		private static final long serialVersionUID = 590005794122879006L;
		private String buildId;
		private String cityId;
		private String comment;
		private String createTime;
		private String decorate;
		private String discount;
		private String facilities;
		private String id;
		private String managementCost;
		private String measure;
		private String moveInTime;
		private String phone400;
		private String pid;
		private String projName;
		private String saleTime;
		private String timestamp;
		private String traffic;
		private String uid;
		private String unitPrice;
		private String utilities;
		/**
		 * Starts empty, like imgUrls and smallImgs, so the three list getters return empty lists
		 * when the JSON omits them. An explicit JSON null replaces them with null.
		 */
		private ArrayList<HuXingData> huxings = new ArrayList<>();
		private ArrayList<String> imgUrls = new ArrayList<>();
		private ArrayList<String> smallImgs = new ArrayList<>();
        private String groupId;

		public String getProjName() {
			return CommonUtils.getDataNotNull(projName);
		}

		public void setProjName(String projName) {
			this.projName = projName;
		}

		public String getBuildId() {
			return CommonUtils.getDataNotNull(buildId);
		}

		public void setBuildId(String buildId) {
			this.buildId = buildId;
		}

		public String getComment() {
			return CommonUtils.getDataNotNull(comment);
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getMoveInTime() {
			return CommonUtils.getDataNotNull(moveInTime);
		}

		public void setMoveInTime(String moveInTime) {
			this.moveInTime = moveInTime;
		}

		public String getTraffic() {
			return CommonUtils.getDataNotNull(traffic);
		}

		public void setTraffic(String traffic) {
			this.traffic = traffic;
		}

		public String getUtilities() {
			return CommonUtils.getDataNotNull(utilities);
		}

		public void setUtilities(String utilities) {
			this.utilities = utilities;
		}

		public String getCityId() {
			return CommonUtils.getDataNotNull(cityId);
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public String getCreateTime() {
			return CommonUtils.getDataNotNull(createTime);
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getFacilities() {
			return CommonUtils.getDataNotNull(facilities);
		}

		public void setFacilities(String facilities) {
			this.facilities = facilities;
		}

		public String getId() {
			return CommonUtils.getDataNotNull(id);
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getManagementCost() {
			return CommonUtils.getDataNotNull(managementCost);
		}

		public void setManagementCost(String managementCost) {
			this.managementCost = managementCost;
		}

		public String getPhone400() {
			return CommonUtils.getDataNotNull(phone400);
		}

		public void setPhone400(String phone400) {
			this.phone400 = phone400;
		}

		public String getPid() {
			return CommonUtils.getDataNotNull(pid);
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getSaleTime() {
			return CommonUtils.getDataNotNull(saleTime);
		}

		public void setSaleTime(String saleTime) {
			this.saleTime = saleTime;
		}

		public String getUid() {
			return CommonUtils.getDataNotNull(uid);
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getUnitPrice() {
			return CommonUtils.getDataNotNull(unitPrice);
		}

		public void setUnitPrice(String unitPrice) {
			this.unitPrice = unitPrice;
		}

		public ArrayList<HuXingData> getHuxings() {
			return huxings;
		}

		public void setHuxings(ArrayList<HuXingData> huxings) {
			this.huxings = huxings;
		}

		/**
		 * Returns the stored list itself, so a caller that adds or removes urls changes this
		 * entry.
		 */
		public ArrayList<String> getImgUrls() {
			return imgUrls;
		}

		public void setImgUrls(ArrayList<String> imgUrls) {
			this.imgUrls = imgUrls;
		}

		public String getDecorate() {
			return CommonUtils.getDataNotNull(decorate);
		}

		public void setDecorate(String decorate) {
			this.decorate = decorate;
		}

		public ArrayList<String> getSmallImgs() {
			return smallImgs;
		}

		public void setSmallImgs(ArrayList<String> smallImgs) {
			this.smallImgs = smallImgs;
		}

		public String getTimestamp() {
			return CommonUtils.getDataNotNull(timestamp);
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String getMeasure() {
			return CommonUtils.getDataNotNull(measure);
		}

		public void setMeasure(String measure) {
			this.measure = measure;
		}

		public String getDiscount() {
			return CommonUtils.getDataNotNull(discount);
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		/**
		 * Passes groupId through getDataNotNull, unlike NoteInfoModel.getGroupId, which returns
		 * the raw field.
		 */
		public String getGroupId() {
			return CommonUtils.getDataNotNull(groupId);
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}
	}
}
