/*
 * Parses the news detail reply: data holds the favourite flag plus the share url, summary and
 * title as plain strings, with no null handling in the getters.
 */
package com.sohu.focus.apartment.news.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

/**
 * 新闻详情返回实体类：收藏状态和分享内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsContentUnit extends BaseModel {

	private static final long serialVersionUID = -3161316432370853411L;

	private NewsContentData data;

	public NewsContentData getData() {
		return data;
	}

	public void setData(NewsContentData data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NewsContentData implements Serializable {

		private static final long serialVersionUID = 8826436018853413580L;

		/**
		 * Because the field is named isLike, the getter becomes isIsLike and the setter setIsLike;
		 * Jackson derives the property name isLike from both, matching the JSON key. Renaming
		 * either accessor changes the key Jackson reads or writes.
		 */
		private boolean isLike;
		private String shareUrl;
		private String summary;
		private String title;

		public boolean isIsLike() {
			return isLike;
		}

		public void setIsLike(boolean isLike) {
			this.isLike = isLike;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
