/*
 * Jackson model for the district list: data is a flat list of HousePurposeDistrictData, each an id
 * and a display name. Their snake_case getters match the JSON keys district_id and district_name,
 * so Jackson binds them without annotations.
 */
package com.sohu.focus.apartment.house.purpose.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 看房意向登记可选的区域（v6/intent/getDistrict）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HousePurposeDistrictUnit extends BaseModel {

	private static final long serialVersionUID = 4617302910365525901L;

	/**
	 * No default list, so a missing data key leaves this null.
	 */
	private ArrayList<HousePurposeDistrictData> data;

	public ArrayList<HousePurposeDistrictData> getData() {
		return data;
	}

	public void setData(ArrayList<HousePurposeDistrictData> data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HousePurposeDistrictData implements Serializable {

		private static final long serialVersionUID = 8106253907012637710L;

		private String district_id;
		private String district_name;

		public String getDistrict_id() {
			return district_id;
		}

		public void setDistrict_id(String district_id) {
			this.district_id = district_id;
		}

		public String getDistrict_name() {
			return district_name;
		}

		public void setDistrict_name(String district_name) {
			this.district_name = district_name;
		}
	}
}
