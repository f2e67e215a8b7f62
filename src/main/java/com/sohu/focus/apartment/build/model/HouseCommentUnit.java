/*
 * Maps a paged comment-list reply. The top-level data holds a page of HouseCommentItemMode entries
 * with paging fields, a project summary of scores and counts, and a flag bound as kfs. Jackson
 * fills each level through its setters and skips unknown keys. None of these getters filter their
 * values, so every String and nested object here may be null when absent from the JSON. The item
 * list is the exception, because it starts empty.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseCommentUnit extends BaseModel {

	private static final long serialVersionUID = -3577682421567019496L;
	/**
	 * Null if the reply lacks data; callers reach the items through getData().getList().getData()
	 * and must check each level for null.
	 */
	private HouseCommentJsonMode data;

	

	public HouseCommentJsonMode getData() {
		return data;
	}

	public void setData(HouseCommentJsonMode data) {
		this.data = data;
	}

	

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseCommentJsonMode implements Serializable {
		private static final long serialVersionUID = 7614084119712952580L;
		private HouseCommentListDataMode list;
		private HouseCommentProjInfoMode projInfo;
		/**
		 * Accessors isKfs/setKfs bind this to the JSON property kfs under Jackson's default
		 * naming.
		 */
		private boolean isKfs;
		
		public boolean isKfs() {
			return isKfs;
		}
		public void setKfs(boolean isKfs) {
			this.isKfs = isKfs;
		}
		public HouseCommentListDataMode getList() {
			return list;
		}
		public void setList(HouseCommentListDataMode list) {
			this.list = list;
		}
		public HouseCommentProjInfoMode getProjInfo() {
			return projInfo;
		}
		public void setProjInfo(HouseCommentProjInfoMode projInfo) {
			this.projInfo = projInfo;
		}
	}
	
	
	/***
	 * 评论内容所有信息
	 * 
	 *
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseCommentListDataMode implements Serializable {
		
		private static final long serialVersionUID = -27162940700224414L;
		/**
		 * Starts empty, so an absent data key gives an empty page; getData returns this same list,
		 * and each item's photo list can be released with HouseCommentItemMode.gc.
		 */
		private ArrayList<HouseCommentItemMode> data = new ArrayList<HouseCommentItemMode>();
		/**
		 * Bound as hasNext through isHasNext/setHasNext and kept as sent; nothing here derives it
		 * from pageNo, totalPage or the list size.
		 */
		private boolean hasNext;
		/**
		 * Paging numbers are held as text, so a caller comparing pageNo with totalPage must parse
		 * both first, e.g. "2" and "5" give 2 < 5.
		 */
		private String pageNo;
		private String pageSize;
		private String total;
		private String totalPage;
		
		public ArrayList<HouseCommentItemMode> getData() {
			return data;
		}
		public void setData(ArrayList<HouseCommentItemMode> data) {
			this.data = data;
		}
		public boolean isHasNext() {
			return hasNext;
		}
		public void setHasNext(boolean hasNext) {
			this.hasNext = hasNext;
		}
		public String getPageNo() {
			return pageNo;
		}
		public void setPageNo(String pageNo) {
			this.pageNo = pageNo;
		}
		public String getPageSize() {
			return pageSize;
		}
		public void setPageSize(String pageSize) {
			this.pageSize = pageSize;
		}
		public String getTotal() {
			return total;
		}
		public void setTotal(String total) {
			this.total = total;
		}
		public String getTotalPage() {
			return totalPage;
		}
		public void setTotalPage(String totalPage) {
			this.totalPage = totalPage;
		}
		
	}
	
	/***
	 * 总楼盘综合评分
	 * 
	 *
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseCommentProjInfoMode implements Serializable {

		private static final long serialVersionUID = -8730923446736795988L;
		/**
		 * Unlike HouseCommentItemMode, these getters return their fields raw, so any score or
		 * count may be null.
		 */
		private String avgScore;	// 总平均分数
		private String commentNum;	// 评论数量
		private String groupId;		// 楼盘id
		/**
		 * Spelled huxingScore here and bound to that key, while HouseCommentItemMode binds
		 * huXingScore; Jackson matches keys case-sensitively, so each class needs its own
		 * spelling.
		 */
		private String huxingScore;	// 户型得分
		private String jiaoTongScore; // 交通得分
		private String peiTaoScore;	// 配套得分
		private String commentHot;
		private String commentImages;
		private String commentLayouts;
		
		public String getAvgScore() {
			return avgScore;
		}
		public void setAvgScore(String avgScore) {
			this.avgScore = avgScore;
		}
		public String getCommentNum() {
			return commentNum;
		}
		public void setCommentNum(String commentNum) {
			this.commentNum = commentNum;
		}
		public String getGroupId() {
			return groupId;
		}
		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}
		public String getHuxingScore() {
			return huxingScore;
		}
		public void setHuxingScore(String huxingScore) {
			this.huxingScore = huxingScore;
		}
		public String getJiaoTongScore() {
			return jiaoTongScore;
		}
		public void setJiaoTongScore(String jiaoTongScore) {
			this.jiaoTongScore = jiaoTongScore;
		}
		public String getPeiTaoScore() {
			return peiTaoScore;
		}
		public void setPeiTaoScore(String peiTaoScore) {
			this.peiTaoScore = peiTaoScore;
		}
		public String getCommentHot() {
			return commentHot;
		}
		public void setCommentHot(String commentHot) {
			this.commentHot = commentHot;
		}
		public String getCommentImages() {
			return commentImages;
		}
		public void setCommentImages(String commentImages) {
			this.commentImages = commentImages;
		}
		public String getCommentLayouts() {
			return commentLayouts;
		}
		public void setCommentLayouts(String commentLayouts) {
			this.commentLayouts = commentLayouts;
		}


	}


}
