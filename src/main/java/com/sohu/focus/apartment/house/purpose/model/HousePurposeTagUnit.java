/*
 * Jackson model for the type tag list: data is a flat list of HousePurposeTagData, each pairing
 * label_id with the name that HousePurposeTypeAdapter displays, and unknown keys are ignored at
 * both levels.
 */
package com.sohu.focus.apartment.house.purpose.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 看房意向登记可选的类型（v6/intent/getTag）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HousePurposeTagUnit extends BaseModel {

	private static final long serialVersionUID = -2206378161046297218L;

	/**
	 * Null when the data key is absent, since there is no default list here.
	 */
	private ArrayList<HousePurposeTagData> data;

	public ArrayList<HousePurposeTagData> getData() {
		return data;
	}

	public void setData(ArrayList<HousePurposeTagData> data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HousePurposeTagData implements Serializable {

		private static final long serialVersionUID = 5529730170284069941L;

		/**
		 * getLabel_id maps to the JSON key label_id exactly as written.
		 */
		private String label_id;
		private String name;

		public String getLabel_id() {
			return label_id;
		}

		public void setLabel_id(String label_id) {
			this.label_id = label_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
