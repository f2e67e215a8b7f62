/*
 * Holds one building entry for a comparison group: a group id, a city id, a building name and
 * recommendation text as strings, plus two boolean UI flags for image choice and clear mode. It
 * has no Jackson annotation of its own. Its accessors keep the m prefix, as in getmCityId and
 * ismIsClear, and any string left unset is null.
 */
package com.sohu.focus.apartment.model;

public class BuildsContrastUnit extends BaseResponse {
	private static final long serialVersionUID = 3961938895056808388L;

	private String groupId;// 对比组id

	private String mCityId;
	
	private String mBuildName;// 楼盘名称

	private String mRecommend;// 推荐

	private boolean mIsChoiceImg;// 是否选择图;

	private boolean mIsClear;// 是否打开清除;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getmCityId() {
		return mCityId;
	}

	public void setmCityId(String mCityId) {
		this.mCityId = mCityId;
	}

	public String getmBuildName() {
		return mBuildName;
	}

	public void setmBuildName(String mBuildName) {
		this.mBuildName = mBuildName;
	}

	public String getmRecommend() {
		return mRecommend;
	}

	public void setmRecommend(String mRecommend) {
		this.mRecommend = mRecommend;
	}

	public boolean ismIsChoiceImg() {
		return mIsChoiceImg;
	}

	public void setmIsChoiceImg(boolean mIsChoiceImg) {
		this.mIsChoiceImg = mIsChoiceImg;
	}

	public boolean ismIsClear() {
		return mIsClear;
	}

	public void setmIsClear(boolean mIsClear) {
		this.mIsClear = mIsClear;
	}

	
}
