/*
 * A plain model for one building in the contrast selection list. `BuildsContrastAdapter` shows
 * `mBuildName`, while the two boolean flags hold choice and clear state that the adapter's
 * `ChoiceListener` can read and set. Accessors add no logic, and no field is validated.
 */
package com.sohu.focus.apartment.contrast.model;

import com.sohu.focus.apartment.base.model.BaseModel;

public class BuildsContrastUnit extends BaseModel{

	private static final long serialVersionUID = 3961938895056808388L;

	private String groupId;
	private String mCityId;
	private String mBuildName;
	private String mRecommend;
	/**
	 * Defaults to `false` until set, as does `mIsClear`.
	 */
	private boolean mIsChoiceImg;
	private boolean mIsClear;
	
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
