/*
 * Maps a JSON reply that lists subway stations: the model carries a data block with a total and a
 * list of station entries, each with a count, param, station name, line id and coordinates. Every
 * class ignores unknown JSON properties, so extra keys sent by the server do not stop parsing.
 */
package com.sohu.focus.apartment.search.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubWayLineSearchModel extends BaseModel{
	private static final long serialVersionUID = -3068421272739558285L;

	private SubWayLineSearchData data;

	public SubWayLineSearchData getData() {
		return data;
	}

	public void setData(SubWayLineSearchData data) {
		this.data = data;
	}

	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class SubWayLineSearchData implements Serializable{
		private static final long serialVersionUID = -8007546457702298134L;

		/**
		 * Starts as an empty list, so a reply without "resultList" gives an empty list instead of
		 * null.
		 */
		private ArrayList<SubWayStationSearchData> resultList = new ArrayList<SubWayStationSearchData>();
		/**
		 * Kept as the string sent in the reply, not parsed as a number.
		 */
		private String total;

		public ArrayList<SubWayStationSearchData> getResultList() {
			return resultList;
		}

		public void setResultList(ArrayList<SubWayStationSearchData> resultList) {
			this.resultList = resultList;
		}

		public String getTotal() {
			return total;
		}
		
		public void setTotal(String total) {
			this.total = total;
		}
	}
	

	/**
	 * One station entry; all values, including the latitude and longitude, stay strings as they
	 * arrive, and a key missing from the reply leaves its field null.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class SubWayStationSearchData implements Serializable{
		private static final long serialVersionUID = -5784453383071214600L;
		private String count;
		private String param;
		private String stationName;
		private String subLineId;
		private String stationLat;
		private String stationLon;

		public String getCount() {
			return count;
		}
		public void setCount(String count) {
			this.count = count;
		}
		public String getSubLineId() {
			return subLineId;
		}
		public void setSubLineId(String subLineId) {
			this.subLineId = subLineId;
		}
		public String getParam() {
			return param;
		}
		public void setParam(String param) {
			this.param = param;
		}
		public String getStationName() {
			return stationName;
		}
		public void setStationName(String stationName) {
			this.stationName = stationName;
		}

		public String getStationLat() {
			return stationLat;
		}

		public void setStationLat(String stationLat) {
			this.stationLat = stationLat;
		}

		public String getStationLon() {
			return stationLon;
		}

		public void setStationLon(String stationLon) {
			this.stationLon = stationLon;
		}
	}

}
