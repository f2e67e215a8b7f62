/*
 * Jackson-bound city overview for district map bubbles. The response wraps a CityDistrictInfoData,
 * which holds the city total and a DistrictInfo list with one entry per district, each giving its
 * building count and centre coordinates. Unknown keys are ignored at every level, and the inner
 * types are Serializable.
 */
package com.sohu.focus.apartment.search.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市各区域的楼盘数量与中心点（v6/building/polemical/v620），用于地图上的区域气泡
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CityDistrictInfo extends BaseModel {

	private static final long serialVersionUID = 3416602478937640722L;

	/**
	 * Null when the response has no "data" object.
	 */
	private CityDistrictInfoData data;

	public CityDistrictInfoData getData() {
		return data;
	}

	public void setData(CityDistrictInfoData data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CityDistrictInfoData implements Serializable {

		private static final long serialVersionUID = -1837402671843546411L;

		// 楼盘总数，按文本保存
		private String total = "0";
		/**
		 * Starts empty, so a missing district array means no bubbles rather than a null list.
		 */
		private ArrayList<DistrictInfo> data = new ArrayList<DistrictInfo>();

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public ArrayList<DistrictInfo> getData() {
			return data;
		}

		public void setData(ArrayList<DistrictInfo> data) {
			this.data = data;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class DistrictInfo implements Serializable {

		private static final long serialVersionUID = 6626035373392624207L;

		/**
		 * Numeric ids; a missing key leaves 0.
		 */
		private int cityId;
		private int districtId;
		// 区域名称
		private String district;
		// 区域内楼盘数
		private int count;
		/**
		 * Coordinates come as text and have to be parsed to double before they can build a map
		 * position.
		 */
		private String latitude;
		private String longitude;

		public int getCityId() {
			return cityId;
		}

		public void setCityId(int cityId) {
			this.cityId = cityId;
		}

		public int getDistrictId() {
			return districtId;
		}

		public void setDistrictId(int districtId) {
			this.districtId = districtId;
		}

		public String getDistrict() {
			return district;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}
	}
}
