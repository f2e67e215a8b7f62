/*
 * Holds the parsed buy-ability evaluation result: the outer model carries one nested data object
 * whose figures are all kept as strings, plus a list of recommended listings. Both levels ignore
 * unknown JSON properties, so extra fields in the response do not fail deserialization.
 */
package com.sohu.focus.apartment.house.ability.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.search.model.BuildSearchModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseAbilityResultUnit extends BaseModel {
	
	/**
	 * Changing this id stops instances serialized under the old id from deserializing.
	 */
	private static final long serialVersionUID = 4780291585709543132L;
	
	private HouseAbilityResultJsonMode data;

	public HouseAbilityResultJsonMode getData() {
		return data;
	}

	public void setData(HouseAbilityResultJsonMode data) {
		this.data = data;
	}
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseAbilityResultJsonMode implements Serializable{

		private static final long serialVersionUID = 6274877228423695187L;
		
		/**
		 * The figures are stored as raw strings and nothing here parses them, so callers must
		 * handle null when a field is absent from the JSON.
		 */
		private String abilityIndex;
		private String abilityProportion;
		private String abilityTotal;
		private String unitPrice;
		/**
		 * The list starts empty, so the getter returns a non-null list when the JSON omits the
		 * field. An explicit null in the JSON, or null passed to the setter, replaces it.
		 */
		private List<BuildSearchModel.BuildSearchData> loupanRecommend = new ArrayList<BuildSearchModel.BuildSearchData>();
		
		public String getAbilityIndex() {
			return abilityIndex;
		}
		public void setAbilityIndex(String abilityIndex) {
			this.abilityIndex = abilityIndex;
		}
		public String getAbilityProportion() {
			return abilityProportion;
		}
		public void setAbilityProportion(String abilityProportion) {
			this.abilityProportion = abilityProportion;
		}
		public String getAbilityTotal() {
			return abilityTotal;
		}
		public void setAbilityTotal(String abilityTotal) {
			this.abilityTotal = abilityTotal;
		}
		public String getUnitPrice() {
			return unitPrice;
		}
		public void setUnitPrice(String unitPrice) {
			this.unitPrice = unitPrice;
		}
		public List<BuildSearchModel.BuildSearchData> getLoupanRecommend() {
			return loupanRecommend;
		}
		public void setLoupanRecommend(List<BuildSearchModel.BuildSearchData> loupanRecommend) {
			// Stores the given list reference itself, so later changes to that list show through
			// the getter.
			this.loupanRecommend = loupanRecommend;
		}
		
	}
}
