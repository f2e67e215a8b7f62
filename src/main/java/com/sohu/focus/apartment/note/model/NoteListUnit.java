/*
 * Maps a paged note-list response in which NoteListUnit.data is a NotesModel whose own data is the
 * list of NoteInfoData entries. NoteInfoData carries the same fields as
 * NoteInfoUnit.NoteInfoModel, and every one of its string getters, groupId included, goes through
 * CommonUtils.getDataNotNull. It defines no equals or hashCode, so two entries are equal only when
 * they are the same object. Unknown JSON keys are ignored at all three levels.
 */
package com.sohu.focus.apartment.note.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.model.BasePageRequestModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 记列表model
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoteListUnit extends BaseModel {

	/**
	 * The value matches the one in NoteInfoUnit, but serial ids are checked per class, so the
	 * match has no effect.
	 */
	private static final long serialVersionUID = 4207239328009382704L;
	private NotesModel data;

	public NotesModel getData() {
		return data;
	}

	public void setData(NotesModel data) {
		this.data = data;
	}

	/**
	 * Paging fields come from BasePageRequestModel, and only the entry list is declared here.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NotesModel extends BasePageRequestModel {

		private static final long serialVersionUID = 517261948130986303L;

		/**
		 * Has no initializer, so it stays null when the response has no data key.
		 */
		private ArrayList<NoteInfoData> data;

		public ArrayList<NoteInfoData> getData() {
			return data;
		}

		public void setData(ArrayList<NoteInfoData> data) {
			// The given list replaces any earlier one outright, and entries are not merged.
			this.data = data;
		}

	}

	/**
	 * Unlike NoteInfoModel, this is a plain Serializable bean and not a BasePageRequestModel
	 * subclass.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NoteInfoData implements Serializable {

		private static final long serialVersionUID = 590005794122879006L;

		private String utilities;

		private String decorate;

		private String buildId;

		private String comment;

		private String cityId;

		private String createTime;

		private String facilities;

		private String id;

		private String managementCost;

		private String moveInTime;

		private String phone400;

		private String pid;

		private String saleTime;

		private String traffic;

		private String uid;

		private String unitPrice;

		private String measure;

		private String discount;
		
		private String projName;

		/**
		 * The three lists start empty, so an entry whose JSON lacks them still returns an empty
		 * list. An explicit JSON null would replace the list through its setter.
		 */
		private ArrayList<HuXingData> huxings = new ArrayList<HuXingData>();

		private ArrayList<String> imgUrls = new ArrayList<String>();

		private ArrayList<String> smallImgs = new ArrayList<String>();

		/**
		 * Kept as a string and never parsed here.
		 */
		private String timestamp;
		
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

		/**
		 * Returns the stored list itself, so changes made by the caller show up in this entry.
		 */
		public ArrayList<HuXingData> getHuxings() {
			return huxings;
		}

		public void setHuxings(ArrayList<HuXingData> huxings) {
			this.huxings = huxings;
		}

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
		 * groupId is passed through getDataNotNull here, while NoteInfoModel returns it raw.
		 */
		public String getGroupId() {
			return CommonUtils.getDataNotNull(groupId);
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

	}

}
