/*
 * Jackson model for the ability condition response: data holds four lists, one per condition kind.
 * Every entry shares HouseAbilityItem's id, name, param and selected fields. The four subclasses
 * add nothing but their type, so each list is typed by kind while code can handle any entry
 * through HouseAbilityItem. The selected flag starts false on each parsed item unless the JSON
 * carries it, and the screen changes it as choices are made.
 */
package com.sohu.focus.apartment.house.ability.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购房能力评估的条件（v6/ability/condition）：购房目的、区域、面积、贷款年限。
 * 每一项提交时拼为 &param=id。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseAbilityUnit extends BaseModel {

	private static final long serialVersionUID = -3518934210264871093L;

	private HouseAbilityJsonMode data;

	public HouseAbilityJsonMode getData() {
		return data;
	}

	public void setData(HouseAbilityJsonMode data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseAbilityJsonMode implements Serializable {

		private static final long serialVersionUID = 2291858716530327441L;

		/**
		 * All four lists start empty, so a missing key yields an empty list instead of null.
		 */
		private List<HouseAbilityPurposes> purposes = new ArrayList<HouseAbilityPurposes>();
		private List<HouseAbilityDistricts> districts = new ArrayList<HouseAbilityDistricts>();
		private List<HouseAbilityMianJi> mianji = new ArrayList<HouseAbilityMianJi>();
		private List<HouseAbilityYears> years = new ArrayList<HouseAbilityYears>();

		public List<HouseAbilityPurposes> getPurposes() {
			return purposes;
		}

		public void setPurposes(List<HouseAbilityPurposes> purposes) {
			this.purposes = purposes;
		}

		public List<HouseAbilityDistricts> getDistricts() {
			return districts;
		}

		public void setDistricts(List<HouseAbilityDistricts> districts) {
			this.districts = districts;
		}

		public List<HouseAbilityMianJi> getMianji() {
			return mianji;
		}

		public void setMianji(List<HouseAbilityMianJi> mianji) {
			this.mianji = mianji;
		}

		public List<HouseAbilityYears> getYears() {
			return years;
		}

		public void setYears(List<HouseAbilityYears> years) {
			this.years = years;
		}
	}

	/**
	 * 一个可选条件；selected 记录界面上的选中状态。
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseAbilityItem implements Serializable {

		private static final long serialVersionUID = 7794391602717251262L;

		/**
		 * param is the query key and id the value it carries: an item with param p and id 3 is
		 * submitted as &p=3.
		 */
		private String id;
		private String name;
		private String param;
		/**
		 * A primitive that defaults to false; Jackson sets it only when the JSON has a selected
		 * key, otherwise only setSelected changes it.
		 */
		private boolean selected;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getParam() {
			return param;
		}

		public void setParam(String param) {
			this.param = param;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	/** 购房目的 */
	public static class HouseAbilityPurposes extends HouseAbilityItem {
		/**
		 * Each subclass declares its own serialVersionUID, while the item fields come from
		 * HouseAbilityItem.
		 */
		private static final long serialVersionUID = 1L;
	}

	/** 购房区域（可多选） */
	public static class HouseAbilityDistricts extends HouseAbilityItem {
		private static final long serialVersionUID = 1L;
	}

	/** 面积 */
	public static class HouseAbilityMianJi extends HouseAbilityItem {
		private static final long serialVersionUID = 1L;
	}

	/** 贷款年限 */
	public static class HouseAbilityYears extends HouseAbilityItem {
		private static final long serialVersionUID = 1L;
	}
}
