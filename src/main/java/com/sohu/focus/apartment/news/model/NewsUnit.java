/*
 * Jackson-bound response for one page of the news list. The top-level object carries a
 * NewsUnitData page, and that page holds its NewsListData entries in its own data list. Every
 * level ignores unknown JSON keys, so extra server fields never fail the parse. Entries go through
 * Java serialization along with the page.
 */
package com.sohu.focus.apartment.news.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.model.BasePageRequestModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻资讯列表返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsUnit extends BaseModel {

	private static final long serialVersionUID = 2404163207853364471L;

	/**
	 * Stays null when the response has no "data" object, so reading getData().getData() needs a
	 * null check on the page first.
	 */
	private NewsUnitData data;

	public NewsUnitData getData() {
		return data;
	}

	public void setData(NewsUnitData data) {
		this.data = data;
	}

	/**
	 * 一页新闻
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NewsUnitData extends BasePageRequestModel {

		private static final long serialVersionUID = -6106224474322785718L;

		/**
		 * Starts as an empty list, so a page whose JSON lacks "data" still iterates as zero items;
		 * a setter call or a JSON null can still make it null.
		 */
		private ArrayList<NewsListData> data = new ArrayList<NewsListData>();

		public ArrayList<NewsListData> getData() {
			return data;
		}

		public void setData(ArrayList<NewsListData> data) {
			this.data = data;
		}
	}

	/**
	 * 一条新闻（也是新闻列表中的广告条目）
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NewsListData implements Serializable {

		private static final long serialVersionUID = 5517367069263012637L;

		/**
		 * Kept as a long, so ids beyond the int range bind without overflow.
		 */
		private long newsId;
		private String title;
		private String picUrl;
		/** 广告条目的页面地址 */
		private String url;
		private String source;
		private String author;
		/**
		 * Held as the server's text; nothing here parses or reformats the date.
		 */
		private String pubDate;
		private int likeCount;
		/**
		 * The accessor pair isIsLike/setIsLike gives the bean property the name "isLike", which is
		 * the JSON key this field binds to; renaming either accessor changes that key.
		 */
		private boolean isLike;
		/** 广告曝光统计地址 */
		private String ad_pv;

		public long getNewsId() {
			return newsId;
		}

		public void setNewsId(long newsId) {
			this.newsId = newsId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getPubDate() {
			return pubDate;
		}

		public void setPubDate(String pubDate) {
			this.pubDate = pubDate;
		}

		public int getLikeCount() {
			return likeCount;
		}

		public void setLikeCount(int likeCount) {
			this.likeCount = likeCount;
		}

		public boolean isIsLike() {
			return isLike;
		}

		public void setIsLike(boolean isLike) {
			this.isLike = isLike;
		}

		/**
		 * Jackson derives the property name "ad_pv" from getAd_pv/setAd_pv, which keeps the
		 * underscore key in the JSON.
		 */
		public String getAd_pv() {
			return ad_pv;
		}

		public void setAd_pv(String ad_pv) {
			this.ad_pv = ad_pv;
		}
	}
}
