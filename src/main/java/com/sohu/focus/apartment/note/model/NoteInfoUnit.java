/*
 * Maps a response whose data field is a NoteInfoModel, which is one recorded project with its text
 * fields, a unit-type list and two image URL lists. Most string getters wrap their field in
 * CommonUtils.getDataNotNull. The lists start as empty ArrayLists, but the setters may replace
 * them with any value, null included. equals and hashCode use the same twelve descriptive strings
 * plus huxings and leave out identifiers, times, names, groupId and both image lists. As a result,
 * two notes with the same content but different ids compare equal.
 */
package com.sohu.focus.apartment.note.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.model.BasePageRequestModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 记项目model
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoteInfoUnit extends BaseModel {

	private static final long serialVersionUID = 4207239328009382704L;
	private NoteInfoModel data;

	public NoteInfoModel getData() {
		return data;
	}

	public void setData(NoteInfoModel data) {
		this.data = data;
	}

	/**
	 * Extends BasePageRequestModel, so it also carries whatever that base defines, and unknown
	 * JSON keys are skipped.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NoteInfoModel extends BasePageRequestModel {

		private static final long serialVersionUID = 3941258055640401164L;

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
		 * Starts empty rather than null, so a freshly built note can be iterated without a check.
		 * setHuxings can still store null, which hashCode handles.
		 */
		private ArrayList<HuXingData> huxings = new ArrayList<HuXingData>();

		/**
		 * Full-size image URLs. smallImgs below is a separate list, and nothing in this class
		 * keeps the two in step.
		 */
		private ArrayList<String> imgUrls = new ArrayList<String>();

		private ArrayList<String> smallImgs = new ArrayList<String>();

		/**
		 * Both are stored as given, and only timestamp's getter goes through getDataNotNull.
		 */
		private String timestamp;
		private String groupId;

		

		public String getUtilities() {
			return CommonUtils.getDataNotNull(utilities);
		}

		public void setUtilities(String utilities) {
			this.utilities = utilities;
		}

		public String getDecorate() {
			return CommonUtils.getDataNotNull(decorate);
		}

		public void setDecorate(String decorate) {
			this.decorate = decorate;
		}

		public String getBuildId() {
			return CommonUtils.getDataNotNull(buildId);
		}

		public void setBuildId(String buildId) {
			this.buildId = buildId;
		}

		/**
		 * Returns the stored list itself, not a copy, so a caller adding to it changes this note.
		 */
		public ArrayList<String> getImgUrls() {
			return imgUrls;
		}

		public void setImgUrls(ArrayList<String> imgUrls) {
			this.imgUrls = imgUrls;
		}

		public String getMoveInTime() {
			return CommonUtils.getDataNotNull(moveInTime);
		}

		public void setMoveInTime(String moveInTime) {
			this.moveInTime = moveInTime;
		}

		public String getProjName() {
			return CommonUtils.getDataNotNull(projName);
		}

		public void setProjName(String projName) {
			this.projName = projName;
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

		public String getComment() {
			return CommonUtils.getDataNotNull(comment);
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getTraffic() {
			return CommonUtils.getDataNotNull(traffic);
		}

		public void setTraffic(String traffic) {
			this.traffic = traffic;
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
		 * Compares only the twelve content strings and huxings. id, buildId, cityId, createTime,
		 * pid, uid, projName, timestamp, groupId, imgUrls and smallImgs are ignored.
		 */
		@Override
		public boolean equals(Object obj) {
			if(this == obj) {
				return true;
			}
			if(obj == null) {
				return false;
			}
			if(!(obj instanceof NoteInfoModel)) {
				return false;
			}
			NoteInfoModel other = (NoteInfoModel) obj;
			// Strings are compared with CommonUtils.isSameString, unlike HuXingData, which calls
			// equals on its getters directly.
			if(!CommonUtils.isSameString(this.getComment(), other.getComment())) {
				return false;
			}
			if(!CommonUtils.isSameString(this.getDiscount(), other.getDiscount())) {
				return false;
			}
			if(!CommonUtils.isSameString(this.getFacilities(), other.getFacilities())) {
				return false;
			}
			if(!CommonUtils.isSameString(this.getManagementCost(), other.getManagementCost())) {
				return false;
			}
			if(!CommonUtils.isSameString(this.getMeasure(), other.getMeasure())) {
				return false;
			}
			if(!CommonUtils.isSameString(this.getMoveInTime(), other.getMoveInTime())) {
				return false;
			}
			if(!CommonUtils.isSameString(this.getPhone400(), other.getPhone400())) {
				return false;
			}
			if(!CommonUtils.isSameString(this.getDecorate(), other.getDecorate())) {
				return false;
			}
			if(!CommonUtils.isSameString(this.getSaleTime(), other.getSaleTime())) {
				return false;
			}
			if(!CommonUtils.isSameString(this.getTraffic(), other.getTraffic())) {
				return false;
			}
			if(!CommonUtils.isSameString(this.getUnitPrice(), other.getUnitPrice())) {
				return false;
			}
			if(!CommonUtils.isSameString(this.getUtilities(), other.getUtilities())) {
				return false;
			}
			// The unit-type lists are compared with CommonUtils.isSameList rather than
			// List.equals.
			if(!CommonUtils.isSameList(this.getHuxings(), other.getHuxings())) {
				return false;
			}
			return true;
		}
		
		@Override
		public int hashCode() {
			// The terms are summed, so their order does not change the result.
			int hashCode = 0;
			// hashCode starts at 0, so multiplying by 29 adds nothing and the result is the plain
			// sum of thirteen terms. For example, comment hashing to 3, decorate to 4 and every
			// other term to 0 gives 7. A null huxings list counts as 0. ArrayList.hashCode depends
			// on element order, so reordering huxings changes the hash.
			hashCode = hashCode * 29 + this.getComment().hashCode()
					+ this.getDecorate().hashCode()
					+ this.getDiscount().hashCode()
					+ this.getFacilities().hashCode()
					+ this.getManagementCost().hashCode()
					+ this.getMeasure().hashCode()
					+ this.getMoveInTime().hashCode()
					+ this.getPhone400().hashCode()
					+ this.getSaleTime().hashCode()
					+ this.getTraffic().hashCode()
					+ this.getUnitPrice().hashCode()
					+ this.getUtilities().hashCode()
					+ (this.getHuxings() == null ? 0 : this.getHuxings().hashCode());
			return hashCode;
		}

		/**
		 * Unlike the other string getters, this one returns the raw field, so it is null when
		 * never set and Jackson then writes it as null.
		 */
		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

	}

}
