/*
 * Holds one comment record bound from JSON: scores, author and developer fields, timestamps, two
 * boolean flags and a list of attached photos. Jackson fills it through the setters and skips
 * unknown keys. Setters store values unchanged. Every String getter except getIsHot passes its
 * field through CommonUtils.getDataNotNull, while the boolean getters, getIsHot and getPhotos
 * return fields as stored. The photos list starts empty, is handed out by reference, and is
 * emptied and dropped by gc, so nothing should read photos after gc has run.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseCommentItemMode implements Serializable {

	/**
	 * Kept fixed so Java serialization stays compatible; changing it makes previously serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 6437715541634674286L;

	private String agreeNum;	// 被点赞数
	private String avgScore;	// 所有项综合得分
	/**
	 * Boolean flags default to false when the JSON omits them, and they have no null state.
	 */
	private boolean bePresent;
	private String cityId;		// 评论的城市id
	private String commentId;	// 评论id
	private String commentSource;	// 评论来源
	private String commentType;		// 评论类型
	private String content;			// 评论内容
	private String createTime;		// 评论时间
	private String createTimeForShow;	// 评论时间(显示在界面上的)
	private String groupId;			// 楼盘id
	private String huXingScore;		// 户型得分
	private String huxings;			// 户型
	private String jiaoTongScore;	// 交通得分
	/**
	 * Accessed through isPraised/setPraised, so under Jackson's default naming this binds to the
	 * JSON property praised, not isPraised.
	 */
	private boolean isPraised;
	private String kfsName;			// 开发商名字
	private String kfsReply;		// 开发商回复
	private String kfsUid;
	private String peiTaoScore;		// 配套得分
	private String pid;
	private String remoteIp;
	private String scoreDesc;	// 打分描述
	private String status;
	private String uid;			// 用户id
	private String updateTime;	// 更新时间
	private String updateTimeForShow;
	private String userName;		// 姓名
	private String buildId;
	private String buildName;
	private String isHot;
	/**
	 * Starts as an empty list, so a comment with no photos key yields an empty list rather than
	 * null; an explicit null in the JSON or setPhotos(null) still leaves it null.
	 */
	private ArrayList<HouseCommentItemPhotoMode> photos = new ArrayList<HouseCommentItemPhotoMode>(); 


	/**
	 * Clears the list in place before dropping the reference, so any caller still holding the list
	 * from getPhotos also sees it empty, and later getPhotos calls return null; the null check
	 * makes a second call do nothing.
	 */
	public void gc() {
		if(photos != null) {
			photos.clear();
			photos = null;
		}
	}
	
	/**
	 * Reads go through CommonUtils.getDataNotNull, but the setter below stores whatever it
	 * receives, so the field itself can still hold null.
	 */
	public String getAgreeNum() {
		return CommonUtils.getDataNotNull(agreeNum);
	}
	public void setAgreeNum(String agreeNum) {
		this.agreeNum = agreeNum;
	}
	public String getAvgScore() {
		return CommonUtils.getDataNotNull(avgScore);
	}
	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}
	public boolean isBePresent() {
		return bePresent;
	}
	public void setBePresent(boolean bePresent) {
		this.bePresent = bePresent;
	}
	public String getCityId() {
		return CommonUtils.getDataNotNull(cityId);
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCommentId() {
		return CommonUtils.getDataNotNull(commentId);
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getCommentSource() {
		return CommonUtils.getDataNotNull(commentSource);
	}
	public void setCommentSource(String commentSource) {
		this.commentSource = commentSource;
	}
	public String getCommentType() {
		return CommonUtils.getDataNotNull(commentType);
	}
	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}
	public String getContent() {
		return CommonUtils.getDataNotNull(content);
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return CommonUtils.getDataNotNull(createTime);
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCreateTimeForShow() {
		return CommonUtils.getDataNotNull(createTimeForShow);
	}
	public void setCreateTimeForShow(String createTimeForShow) {
		this.createTimeForShow = createTimeForShow;
	}
	public String getGroupId() {
		return CommonUtils.getDataNotNull(groupId);
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getHuXingScore() {
		return CommonUtils.getDataNotNull(huXingScore);
	}
	public void setHuXingScore(String huXingScore) {
		this.huXingScore = huXingScore;
	}
	public String getHuxings() {
		return CommonUtils.getDataNotNull(huxings);
	}
	public void setHuxings(String huxings) {
		this.huxings = huxings;
	}
	public String getJiaoTongScore() {
		return CommonUtils.getDataNotNull(jiaoTongScore);
	}
	public void setJiaoTongScore(String jiaoTongScore) {
		this.jiaoTongScore = jiaoTongScore;
	}
	public String getKfsName() {
		return CommonUtils.getDataNotNull(kfsName);
	}
	public void setKfsName(String kfsName) {
		this.kfsName = kfsName;
	}
	public String getKfsReply() {
		return CommonUtils.getDataNotNull(kfsReply);
	}
	public void setKfsReply(String kfsReply) {
		this.kfsReply = kfsReply;
	}
	public String getKfsUid() {
		return CommonUtils.getDataNotNull(kfsUid);
	}
	public void setKfsUid(String kfsUid) {
		this.kfsUid = kfsUid;
	}
	public String getPeiTaoScore() {
		return CommonUtils.getDataNotNull(peiTaoScore);
	}
	public void setPeiTaoScore(String peiTaoScore) {
		this.peiTaoScore = peiTaoScore;
	}
	public String getPid() {
		return CommonUtils.getDataNotNull(pid);
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getRemoteIp() {
		return CommonUtils.getDataNotNull(remoteIp);
	}
	public void setRemoteIp(String remoteIp) {
		this.remoteIp = remoteIp;
	}
	public String getScoreDesc() {
		return CommonUtils.getDataNotNull(scoreDesc);
	}
	public void setScoreDesc(String scoreDesc) {
		this.scoreDesc = scoreDesc;
	}
	public String getStatus() {
		return CommonUtils.getDataNotNull(status);
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUid() {
		return CommonUtils.getDataNotNull(uid);
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUpdateTime() {
		return CommonUtils.getDataNotNull(updateTime);
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getUserName() {
		return CommonUtils.getDataNotNull(userName);
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Returns the live list, not a copy, so adding or removing entries changes this comment's
	 * photos.
	 */
	public ArrayList<HouseCommentItemPhotoMode> getPhotos() {
		return photos;
	}
	public void setPhotos(ArrayList<HouseCommentItemPhotoMode> photos) {
		this.photos = photos;
	}
	public String getUpdateTimeForShow() {
		return CommonUtils.getDataNotNull(updateTimeForShow);
	}
	public void setUpdateTimeForShow(String updateTimeForShow) {
		this.updateTimeForShow = updateTimeForShow;
	}
	public boolean isPraised() {
		return isPraised;
	}
	public void setPraised(boolean isPraised) {
		this.isPraised = isPraised;
	}
	public String getBuildId() {
		return CommonUtils.getDataNotNull(buildId);
	}
	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}
	public String getBuildName() {
		return CommonUtils.getDataNotNull(buildName);
	}
	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}
	/**
	 * Unlike the other String getters, this returns the field unfiltered, so it is null when the
	 * JSON has no isHot key.
	 */
	public String getIsHot() {
		return isHot;
	}
	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	/***
	 * 评论图片
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseCommentItemPhotoMode implements Serializable {
		private static final long serialVersionUID = -3720803774400687597L;
		/**
		 * Jackson binds the keys b and s through getB/setB and getS/setS, and both getters return
		 * them through CommonUtils.getDataNotNull.
		 */
		private String b;
		private String s;

		public String getB() {
			return CommonUtils.getDataNotNull(b);
		}

		public void setB(String b) {
			this.b = b;
		}

		public String getS() {
			return CommonUtils.getDataNotNull(s);
		}

		public void setS(String s) {
			this.s = s;
		}
	}
	
}
