/*
 * Jackson model for the paged recommendation response. Its data carries the current and total page
 * numbers as strings, plus the recommended buildings as BuildSearchModel.BuildSearchData entries,
 * reusing the search result item type. Unknown keys are ignored at both levels.
 */
package com.sohu.focus.apartment.house.ability.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.search.model.BuildSearchModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 按购房能力推荐的楼盘（v6/ability/recommend），分页。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseAbilityRecommendUnit extends BaseModel {

	private static final long serialVersionUID = -6046120877381264511L;

	private HouseAbilityRecommendJsonMode data;

	public HouseAbilityRecommendJsonMode getData() {
		return data;
	}

	public void setData(HouseAbilityRecommendJsonMode data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseAbilityRecommendJsonMode implements Serializable {

		private static final long serialVersionUID = 3960416526513806770L;

		/**
		 * Page numbers stay strings, so comparing currentPage with totalPage to decide whether
		 * another page exists needs a parse first.
		 */
		private String currentPage;
		private String totalPage;
		/**
		 * Starts as an empty list, so a missing key leaves it empty rather than null; an explicit
		 * JSON null would still pass null to the setter.
		 */
		private List<BuildSearchModel.BuildSearchData> loupanRecommend = new ArrayList<BuildSearchModel.BuildSearchData>();

		public String getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(String currentPage) {
			this.currentPage = currentPage;
		}

		public String getTotalPage() {
			return totalPage;
		}

		public void setTotalPage(String totalPage) {
			this.totalPage = totalPage;
		}

		public List<BuildSearchModel.BuildSearchData> getLoupanRecommend() {
			return loupanRecommend;
		}

		public void setLoupanRecommend(List<BuildSearchModel.BuildSearchData> loupanRecommend) {
			this.loupanRecommend = loupanRecommend;
		}
	}
}
