/*
 * Carries one group's property info, the nested IBBuildPropertyInfoData, inside a BaseModel
 * response, and ignores unknown JSON fields when read. Its getters return each field through
 * CommonUtils.getDataNotNull, and equals and hashCode read those same getters, so they compare
 * getter results rather than raw fields. IBSubmitModelToJsonUtil reads the name, phone and account
 * from this data to fill the submitted property entry.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * 物业信息模型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IBBuildPropertyInfoModel extends BaseModel {
	private static final long serialVersionUID = -3804263094554237765L;
	private IBBuildPropertyInfoData data;


	public IBBuildPropertyInfoData getData() {
		return data;
	}


	public void setData(IBBuildPropertyInfoData data) {
		this.data = data;
	}
	
	
	/**
	 * 物业信息数据模型
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class IBBuildPropertyInfoData implements Serializable {
		private static final long serialVersionUID = -8036065782314597809L;
		
		private String groupId;
		private String userId;
		private String price;
		private String max;
		/**
		 * 物业名称
		 */
		private String propertyName;
		/**
		 * 物业电话
		 */
		private String propertyPhone;
		/**
		 * Sent by the submit builder as the entry's operationFee.
		 */
		private String propertyAccount;
		
		/**
		 * Each getter passes its field through getDataNotNull, while each setter stores whatever
		 * it is given, null included.
		 */
		public String getGroupId() {
			return CommonUtils.getDataNotNull(groupId);
		}
		
		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}
		
		public String getUserId() {
			return CommonUtils.getDataNotNull(userId);
		}
		
		public void setUserId(String userId) {
			this.userId = userId;
		}
		
		public String getPrice() {
			return CommonUtils.getDataNotNull(price);
		}
		
		public void setPrice(String price) {
			this.price = price;
		}
		
		public String getMax() {
			return CommonUtils.getDataNotNull(max);
		}
		
		public void setMax(String max) {
			this.max = max;
		}
		
		public String getPropertyName() {
			return CommonUtils.getDataNotNull(propertyName);
		}
		
		public void setPropertyName(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyPhone() {
			return CommonUtils.getDataNotNull(propertyPhone);
		}
		
		public void setPropertyPhone(String propertyPhone) {
			this.propertyPhone = propertyPhone;
		}
		
		public String getPropertyAccount() {
			return CommonUtils.getDataNotNull(propertyAccount);
		}
		
		public void setPropertyAccount(String propertyAccount) {
			this.propertyAccount = propertyAccount;
		}
			
	
		/**
		 * Compares all seven string fields in a fixed order with isSameString and returns false at
		 * the first mismatch.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			} else if (obj == null) {
				return false;
			} else if (!(obj instanceof IBBuildPropertyInfoData)) {
				return false;
			}
	
			IBBuildPropertyInfoData data = (IBBuildPropertyInfoData) obj;
			if(!CommonUtils.isSameString(this.getGroupId(), data.getGroupId())){
				return false;
			}else if(!CommonUtils.isSameString(this.getUserId(), data.getUserId())){
				return false;
			}else if(!CommonUtils.isSameString(this.getPrice(), data.getPrice())){
				return false;
			}else if(!CommonUtils.isSameString(this.getMax(), data.getMax())){
				return false;
			}else if(!CommonUtils.isSameString(this.getPropertyName(), data.getPropertyName())){
				return false;
			}else if(!CommonUtils.isSameString(this.getPropertyPhone(), data.getPropertyPhone())){
				return false;
			}else if(!CommonUtils.isSameString(this.getPropertyAccount(), data.getPropertyAccount())){
				return false;
			}
			return true;
		}
		
		@Override
		public int hashCode() {
			// Only groupId is scaled by 29 before userId is added; the remaining five hashes are
			// summed, so swapping values among those five leaves the hash unchanged.
			int hash = this.getGroupId().hashCode();
			hash = hash * 29 + this.getUserId().hashCode();
			hash = hash + this.getPrice().hashCode();
			hash = hash + this.getMax().hashCode();
			hash = hash + this.getPropertyName().hashCode();
			hash = hash + this.getPropertyPhone().hashCode();
			hash = hash + this.getPropertyAccount().hashCode();
			return hash;
		}
	}

}
