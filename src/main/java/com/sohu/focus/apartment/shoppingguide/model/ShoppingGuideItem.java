/*
 * Jackson-bound shopping guide entry with an id, title, image, detail page address and a list of
 * keyword tags. Unknown keys are ignored, and each tag arrives as a small {"keyword": ...} object
 * instead of a bare string.
 */
package com.sohu.focus.apartment.shoppingguide.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条导购
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingGuideItem implements Serializable {

	private static final long serialVersionUID = 6952208561347005530L;

	/**
	 * A long id, so large values bind without overflow.
	 */
	private long daogouId;
	private String title;
	private String imgUrl;
	/** 导购详情页面地址 */
	private String detailUrl;
	/** 标签 */
	private ArrayList<CustomKeyword> customKeywords = new ArrayList<CustomKeyword>();

	public long getDaogouId() {
		return daogouId;
	}

	public void setDaogouId(long daogouId) {
		this.daogouId = daogouId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public ArrayList<CustomKeyword> getCustomKeywords() {
		return customKeywords;
	}

	public void setCustomKeywords(ArrayList<CustomKeyword> customKeywords) {
		this.customKeywords = customKeywords;
	}

	/**
	 * 标签
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CustomKeyword implements Serializable {

		/**
		 * Separate serial id for the nested type, since tags are serialized with their entry.
		 */
		private static final long serialVersionUID = -1237730236012985263L;

		private String keyword;

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
	}
}
