/*
 * Holds one page of the user's own comments: the wrapper's data carries the page number, total
 * pages, a has-next flag and the items as HouseCommentItemMode objects. Unlike the other paged
 * models it does not extend BasePageRequestModel and declares its own paging fields, with the page
 * numbers as strings.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.build.model.HouseCommentItemMode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的点评 (分页; 页码为字符串)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseCommentMeUnit extends BaseModel {

	private static final long serialVersionUID = 428838854104497619L;

	private HouseCommentMeJsonMode data;

	public HouseCommentMeJsonMode getData() {
		return data;
	}

	public void setData(HouseCommentMeJsonMode data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseCommentMeJsonMode implements Serializable {

		private static final long serialVersionUID = 238357331825350822L;

		private String pageNo;
		private String totalPage;
		/**
		 * Primitive, so a reply without hasNext parses as false.
		 */
		private boolean hasNext;
		/**
		 * Starts empty, so a page with no items key yields an empty list, not null.
		 */
		private ArrayList<HouseCommentItemMode> data = new ArrayList<HouseCommentItemMode>();

		public String getPageNo() {
			return pageNo;
		}

		public void setPageNo(String pageNo) {
			this.pageNo = pageNo;
		}

		public String getTotalPage() {
			return totalPage;
		}

		public void setTotalPage(String totalPage) {
			this.totalPage = totalPage;
		}

		public boolean isHasNext() {
			return hasNext;
		}

		public void setHasNext(boolean hasNext) {
			this.hasNext = hasNext;
		}

		public ArrayList<HouseCommentItemMode> getData() {
			return data;
		}

		public void setData(ArrayList<HouseCommentItemMode> data) {
			this.data = data;
		}
	}
}
