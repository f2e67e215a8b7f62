/*
 * Plain bean filled by Jackson that holds the paging fields a list response carries; unknown keys
 * are ignored.
 */
package com.sohu.focus.apartment.base.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 分页返回的公共部分: 当前页, 每页条数, 总条数, 总页数, 是否有下一页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasePageRequestModel implements Serializable {

	private static final long serialVersionUID = -2870365213370475781L;

	private int pageNo;
	private int pageSize;
	private int total;
	private int totalPage;
	/**
	 * Stays false when the response lacks it.
	 */
	private boolean hasNext;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * Jackson takes the property name hasNext from isHasNext and setHasNext.
	 */
	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
}
