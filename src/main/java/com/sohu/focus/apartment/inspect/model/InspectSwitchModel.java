/*
 * Maps a response listing cities, each paired with an integer exist flag. Jackson fills the list
 * through setData and skips unknown properties. Neither getter in InspectSwitchData wraps its
 * value, so city_id may be null.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InspectSwitchModel extends BaseModel
{
    private static final long serialVersionUID = 5502753674902991117L;

	/**
	 * Starts as an empty list, so getData returns null only if setData is called with null.
	 */
	private ArrayList<InspectSwitchData> data = new ArrayList<InspectSwitchData>();

	public ArrayList<InspectSwitchData> getData() {
		return data;
	}

	public void setData(ArrayList<InspectSwitchData> data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class InspectSwitchData implements Serializable
	{
        private static final long serialVersionUID = 88673154147337655L;

		// cityId
		private String city_id;

		/**
		 * A primitive int, so it reads 0 when the JSON omits it.
		 */
		private int exist;

		public String getCity_id() {
			return city_id;
		}

		public void setCity_id(String city_id) {
			this.city_id = city_id;
		}

		public int getExist() {
			return exist;
		}

		public void setExist(int exist) {
			this.exist = exist;
		}
	}
}
