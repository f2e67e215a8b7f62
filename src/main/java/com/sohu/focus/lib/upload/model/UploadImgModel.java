/*
 * Holds one upload response: an error code that starts at 0, an error message and one
 * UploadImgData image record. Most string getters of UploadImgData pass the stored field through
 * CommonUtils.getDataNotNull, while getLoudongId and getUnitId return the field as stored. Two
 * records are equal when their paths and upload tags match, whatever their other fields hold. Both
 * classes are Serializable, and the zoom screens receive lists of these records inside Intent
 * extras.
 */
package com.sohu.focus.lib.upload.model;

import com.sohu.focus.lib.upload.utils.CommonUtils;

import java.io.Serializable;

public class UploadImgModel implements Serializable{
	
	
	private static final long serialVersionUID = 1907209646112544614L;
	/**
	 * Stays 0 unless setErrorCode is called.
	 */
	private int errorCode = 0;
	private UploadImgData data;
	private String errorMessage;
	
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public UploadImgData getData() {
		return data;
	}

	public void setData(UploadImgData data) {
		this.data = data;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * One image record; the zoom screens read getPath to find the image file, and the database
	 * controllers receive whole records to update or delete.
	 */
	public static class UploadImgData implements Serializable{

		private static final long serialVersionUID = -8342946699649953096L;
		
		private String ibMission;
		
		private String ibMissionId;
		
		private String ibMissionSubType;
		
		private String userId;
		
		private String groupId;
		
		/**
		 * imgUrl and timeStamp start as empty strings, while the other string fields start as null
		 * until set.
		 */
		private String imgUrl = "";
		
		private String smallImg;
		
		private String result;
		
		private String uploadId;
		
		private String path;
		
		private String thumnailPath;
		
		private String timeStamp = "";
		
		/**
		 * Takes part in equals together with the path, so changing it changes which records match.
		 */
		private int isUploadTag;
		
		private String reserved;
		
		private int imgPurpose;
		
		private String loudongId;
		
		private String unitId;
		
		public String getUserId() {
			return CommonUtils.getDataNotNull(userId);
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getIbMissionSubType() {
			return CommonUtils.getDataNotNull(ibMissionSubType);
		}

		public void setIbMissionSubType(String ibMissionSubType) {
			this.ibMissionSubType = ibMissionSubType;
		}

		public String getGroupId() {
			return CommonUtils.getDataNotNull(groupId);
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getThumnailPath() {
		    return CommonUtils.getDataNotNull(thumnailPath);
        }

        public void setThumnailPath(String thumnailPath) {
            this.thumnailPath = thumnailPath;
        }

		public String getIbMission() {
			return CommonUtils.getDataNotNull(ibMission);
		}

		public void setIbMission(String ibMission) {
			this.ibMission = ibMission;
		}

		public String getIbMissionId() {
			return CommonUtils.getDataNotNull(ibMissionId);
		}

		public void setIbMissionId(String ibMissionId) {
			this.ibMissionId = ibMissionId;
		}

		public String getImgUrl() {
			return CommonUtils.getDataNotNull(imgUrl);
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getSmallImg() {
			return CommonUtils.getDataNotNull(smallImg);
		}

		public void setSmallImg(String smallImg) {
			this.smallImg = smallImg;
		}

		public String getResult() {
			return CommonUtils.getDataNotNull(result);
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getUploadId() {
			return CommonUtils.getDataNotNull(uploadId);
		}

		public void setUploadId(String uploadId) {
			this.uploadId = uploadId;
		}

		public String getPath() {
			return CommonUtils.getDataNotNull(path);
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getTimeStamp() {
			return CommonUtils.getDataNotNull(this.timeStamp);
		}

		public void setTimeStamp(String timeStamp) {
			this.timeStamp = timeStamp;
		}

		public int getIsUploadTag() {
			return isUploadTag;
		}

		public void setIsUploadTag(int isUploadTag) {
			this.isUploadTag = isUploadTag;
		}

		public int getImgPurpose() {
			return imgPurpose;
		}

		public void setImgPurpose(int imgPurpose) {
			this.imgPurpose = imgPurpose;
		}

		public String getReserved() {
			return CommonUtils.getDataNotNull(reserved);
		}

		public void setReserved(String reserved) {
			this.reserved = reserved;
		}

		/**
		 * Returns the raw field, so this getter and getUnitId give null when nothing was set,
		 * unlike the getters above.
		 */
		public String getLoudongId() {
			return loudongId;
		}
		public void setLoudongId(String loudongId) {
			this.loudongId = loudongId;
		}
		public String getUnitId() {
			return unitId;
		}
		public void setUnitId(String unitId) {
			this.unitId = unitId;
		}

		/**
		 * Compares only getPath() through CommonUtils.isSameString and isUploadTag, and ignores
		 * every other field. ArrayList.remove(Object) in InspectPhotoZoomActivity relies on this,
		 * so it removes the first record that has the same path and tag.
		 */
		@Override
		public boolean equals(Object o) {
			boolean result= false;
			if(this == o){
				result = true;
			}else if(null!=o && o instanceof UploadImgData){
				UploadImgData u =(UploadImgData) o;
				// Example: two records with path "/a.jpg" and tag 0 are equal even when their
				// userId or uploadId differ.
				result =  CommonUtils.isSameString(getPath(), u.getPath())
							&&isUploadTag ==u.getIsUploadTag();
			}
			return result;
		}

	}


}
