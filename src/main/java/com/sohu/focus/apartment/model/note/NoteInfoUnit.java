/*
 * Response carrying one NoteInfoModel, a detailed note record with twenty-one string fields plus
 * lists of unit layouts, image urls and small images. Every string getter except getGroupId goes
 * through CommonUtils.getDataNotNull. equals and hashCode cover the same thirteen fields, twelve
 * strings and the huxings list. Two models that differ only in id, buildId, cityId, pid, uid,
 * projName, timestamps, groupId or the image lists still compare equal and hash alike.
 */
package com.sohu.focus.apartment.model.note;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BasePageRequst;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Unknown JSON properties are skipped both here and in NoteInfoModel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoteInfoUnit extends BaseResponse {

	private static final long serialVersionUID = 4207239328009382704L;
	/**
	 * Has no initial value, so getData returns null until it is set or mapped.
	 */
	private NoteInfoModel data;

	public NoteInfoModel getData() {
		return data;
	}

	public void setData(NoteInfoModel data) {
		this.data = data;
	}

	/**
	 * Extends BasePageRequst, so it inherits that class's members alongside the note fields.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NoteInfoModel extends BasePageRequst {

		/**
		 * Fixed version id of the nested model, separate from the enclosing response's id.
		 */
		private static final long serialVersionUID = 3941258055640401164L;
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
		 * The three lists start empty, so their getters return an empty list rather than null
		 * until a setter replaces them, possibly with null.
		 */
		private ArrayList<HuXingData> huxings = new ArrayList<>();
		private ArrayList<String> imgUrls = new ArrayList<>();
		private ArrayList<String> smallImgs = new ArrayList<>();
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

		/**
		 * Returns the stored list itself, so changes a caller makes to it alter this model's
		 * equals and hashCode results.
		 */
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
		 * Compares twelve string fields with CommonUtils.isSameString and the unit layout lists
		 * with CommonUtils.isSameList. id, buildId, cityId, pid, uid, projName, createTime,
		 * timestamp, groupId and both image lists play no part.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}

			if (obj == null) {
				return false;
			}

			if (!(obj instanceof NoteInfoModel)) {
				return false;
			}

			NoteInfoModel model = (NoteInfoModel) obj;
			return CommonUtils.isSameString(getComment(), model.getComment())
					&& CommonUtils.isSameString(getDiscount(), model.getDiscount())
					&& CommonUtils.isSameString(getFacilities(), model.getFacilities())
					&& CommonUtils.isSameString(getManagementCost(), model.getManagementCost())
					&& CommonUtils.isSameString(getMeasure(), model.getMeasure())
					&& CommonUtils.isSameString(getMoveInTime(), model.getMoveInTime())
					&& CommonUtils.isSameString(getPhone400(), model.getPhone400())
                    && CommonUtils.isSameString(getDecorate(), model.getDecorate())
                    && CommonUtils.isSameString(getSaleTime(), model.getSaleTime())
					&& CommonUtils.isSameString(getTraffic(), model.getTraffic())
					&& CommonUtils.isSameString(getUnitPrice(), model.getUnitPrice())
					&& CommonUtils.isSameString(getUtilities(), model.getUtilities())
					&& CommonUtils.isSameList(getHuxings(), model.getHuxings());
		}

		/**
		 * Hashes exactly the fields that equals compares, so models that compare equal get the
		 * same hash.
		 */
		@Override
		public int hashCode() {
			int hash = 0;
			// Because hash starts at 0, multiplying by 29 leaves it 0, so the result is the plain
			// sum of thirteen hash codes. For example, if every string hashes to 0 and huxings is
			// an empty ArrayList, the result is 1, the hash of an empty list.
			hash = hash * 29;
			// getHuxings().hashCode() combines each HuXingData hash in list order and needs
			// huxings to be non-null.
			hash += getComment().hashCode()
			+ getDecorate().hashCode()
			+ getDiscount().hashCode()
			+ getFacilities().hashCode()
			+ getManagementCost().hashCode()
			+ getMeasure().hashCode()
			+ getMoveInTime().hashCode()
			+ getPhone400().hashCode()
			+ getSaleTime().hashCode()
			+ getTraffic().hashCode()
			+ getUnitPrice().hashCode()
			+ getUtilities().hashCode()
					+ getHuxings().hashCode();
			return hash;
		}

        /**
         * Returns groupId unprocessed, so it can be null, whereas the other string getters pass
         * through getDataNotNull.
         */
        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
