/*
 * Models a building task list response: IBBuildTaskModel wraps an IBBuildTaskUnit, which holds
 * price text, a maximum count and separate lists of verified and unverified buildings, each entry
 * an IBBuildTaskData. IBBuildTaskData carries one building's ids, name, unit count, status and
 * picture limits. IBSubmitModelToJsonUtil reads loudongId, status, loudongName and unitNum from
 * stored records of this type, sends id "" for status "2", and includes buildings without a
 * loudongId with no images. Unknown JSON fields are ignored on all three classes.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 楼栋任务组
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IBBuildTaskModel extends BaseModel {
	private static final long serialVersionUID = 446393129341992003L;
	/**
	 * 请求返回对象
	 */
	private IBBuildTaskUnit data;


	public IBBuildTaskUnit getData() {
		return data;
	}


	public void setData(IBBuildTaskUnit data) {
		this.data = data;
	}


	/**
	 * 请求返回的数据单元所对应的模型
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class IBBuildTaskUnit implements Serializable {
		private static final long serialVersionUID = -8915569154352341969L;
		/**
		 * 价格
		 */
		private String price;
		/**
		 * 价格描述
		 */
		private String priceDesc;
		/**
		 * 未审核通过楼栋列表
		 */
		private List<IBBuildTaskData> unVerifiedList;
		/**
		 * 审核通过楼栋列表
		 */
		private List<IBBuildTaskData> verifiedList;
		/**
		 * 楼栋最大数限制
		 */
		private String maxCount;
	
			
		public String getPrice() {
			return CommonUtils.getDataNotNull(price);
		}


		public void setPrice(String price) {
			this.price = price;
		}


		public String getPriceDesc() {
			return CommonUtils.getDataNotNull(priceDesc);
		}


		public void setPriceDesc(String priceDesc) {
			this.priceDesc = priceDesc;
		}


		/**
		 * Returns the stored list as it is, possibly null, unlike the string getters that go
		 * through getDataNotNull.
		 */
		public List<IBBuildTaskData> getUnVerifiedList() {
			return unVerifiedList;
		}
		
		
		public void setUnVerifiedList(List<IBBuildTaskData> list) {
			this.unVerifiedList = list;
		}
		
		public List<IBBuildTaskData> getVerifiedList() {
			return verifiedList;
		}
		
		public void setVerifiedList(List<IBBuildTaskData> list) {
			this.verifiedList = list;
		}


		/**
		 * Returned raw, not through getDataNotNull as price and priceDesc are.
		 */
		public String getMaxCount() {
			return maxCount;
		}


		public void setMaxCount(String maxCount) {
			this.maxCount = maxCount;
		}
	}


	/**
	 * 楼栋任务对象
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class IBBuildTaskData implements Serializable {
		private static final long serialVersionUID = 532202649482474753L;
		/**
		 * 用户id
		 */
		private String uid;
		/**
		 * 楼栋名称
		 */
		private String loudongName;
		/**
		 * 单元数
		 */
		private String unitNum;
		/**
		 * 组盘id
		 */
		private String groupId;	
		/**
		 * 楼栋id
		 */
		private String loudongId;
		/**
		 * Not read by the submit builder, but it takes part in equals and hashCode.
		 */
		private String ibMissionId;
		/**
		 * 是否有单元
		 */
		private String hasUnit;
		/**
		 * 图片数量上限
		 */
		private String maxPicCount;
		/**
		 * 图片描述
		 */
		private String picDesc;
		/**
		 * 楼栋状态
		 */
		private String status;
		
		/**
		 * loudongName, unitNum, groupId, loudongId, ibMissionId and status are all read through
		 * getDataNotNull; the submit builder calls notEmpty on getLoudongId and equals on
		 * getStatus.
		 */
		public String getLoudongName() {
			return CommonUtils.getDataNotNull(loudongName);
		}
	
		public void setLoudongName(String loudongName) {
			this.loudongName = loudongName;
		}
	
		public String getUnitNum() {
			return CommonUtils.getDataNotNull(unitNum);
		}
	
		public void setUnitNum(String unitNum) {
			this.unitNum = unitNum;
		}
	
		public String getGroupId() {
			return CommonUtils.getDataNotNull(groupId);
		}
	
		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}
	
		public String getLoudongId() {
			return CommonUtils.getDataNotNull(loudongId);
		}
	
		public void setLoudongId(String loudongId) {
			this.loudongId = loudongId;
		}
	
		public String getIbMissionId() {
			return CommonUtils.getDataNotNull(ibMissionId);
		}
	
		public void setIbMissionId(String ibMissionId) {
			this.ibMissionId = ibMissionId;
		}
	
		/**
		 * A status of "2" makes the submit builder send an empty building id.
		 */
		public String getStatus() {
			return CommonUtils.getDataNotNull(status);
		}
	
		public void setStatus(String status) {
			this.status = status;
		}
	
		/**
		 * Identity rests on the six fields groupId, loudongName, loudongId, ibMissionId, status
		 * and unitNum; uid, hasUnit, maxPicCount and picDesc are ignored, so records that differ
		 * only in those compare equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			} else if (obj == null) {
				return false;
			} else if (!(obj instanceof IBBuildTaskData)) {
				return false;
			}
	
			IBBuildTaskData data = (IBBuildTaskData) obj;
			if(!CommonUtils.isSameString(this.getGroupId(), data.getGroupId())){
				return false;
			}else if(!CommonUtils.isSameString(this.getLoudongName(), data.getLoudongName())){
				return false;
			}else if(!CommonUtils.isSameString(this.getLoudongId(), data.getLoudongId())){
				return false;
			}else if(!CommonUtils.isSameString(this.getIbMissionId(), data.getIbMissionId())){
				return false;
			}else if(!CommonUtils.isSameString(this.getStatus(), data.getStatus())){
				return false;
			}else if(!CommonUtils.isSameString(this.getUnitNum(), data.getUnitNum())){
				return false;
			}
			return true;
		}
		
		@Override
		public int hashCode() {
			// Uses the same six fields as equals; only groupId is scaled by 29, and the rest are
			// summed.
			int hash = this.getGroupId().hashCode();
			hash = hash * 29 + this.getLoudongName().hashCode();
			hash = hash + this.getLoudongId().hashCode();
			hash = hash + this.getIbMissionId().hashCode();
			hash = hash + this.getStatus().hashCode();
			hash = hash + this.getUnitNum().hashCode();
			return hash;
		}


		/**
		 * uid, hasUnit, maxPicCount and picDesc are returned raw, so they can be null.
		 */
		public String getUid() {
			return uid;
		}


		public void setUid(String uid) {
			this.uid = uid;
		}


		public String getHasUnit() {
			return hasUnit;
		}


		public void setHasUnit(String hasUnit) {
			this.hasUnit = hasUnit;
		}


		public String getMaxPicCount() {
			return maxPicCount;
		}


		public void setMaxPicCount(String maxPicCount) {
			this.maxPicCount = maxPicCount;
		}


		public String getPicDesc() {
			return picDesc;
		}


		public void setPicDesc(String picDesc) {
			this.picDesc = picDesc;
		}
	}

}
