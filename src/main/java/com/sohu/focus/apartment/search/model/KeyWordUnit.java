/*
 * Jackson-bound result of a keyword suggestion request: a list of KeyWordData, each a suggested
 * name with its building, group and city ids as strings. RelationSearchAdapter shows these names
 * in the suggestion list.
 */
package com.sohu.focus.apartment.search.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 关键字联想结果（v5/building/suggest）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyWordUnit extends BaseModel {

	private static final long serialVersionUID = 5102315641842390315L;

	/**
	 * Has no default, unlike the other list models here, so it is null when the response lacks
	 * "data".
	 */
	private ArrayList<KeyWordData> data;

	public ArrayList<KeyWordData> getData() {
		return data;
	}

	public void setData(ArrayList<KeyWordData> data) {
		this.data = data;
	}

	/**
	 * 一条联想楼盘。buildId 为 "-1" 的是历史记录或普通关键字，不对应楼盘。
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class KeyWordData implements Serializable {

		private static final long serialVersionUID = -2409934580214788213L;

		// 楼盘名称
		private String name;
		/**
		 * A string id, so the "-1" marker for non-building entries has to be compared as a string,
		 * for example with equals("-1").
		 */
		private String buildId;
		private String groupId;
		/**
		 * Kept as text like the other ids.
		 */
		private String cityId;
		// 推荐指数
		private String recommendRatio;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getBuildId() {
			return buildId;
		}

		public void setBuildId(String buildId) {
			this.buildId = buildId;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getCityId() {
			return cityId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public String getRecommendRatio() {
			return recommendRatio;
		}

		public void setRecommendRatio(String recommendRatio) {
			this.recommendRatio = recommendRatio;
		}
	}
}
