/*
 * Maps a response listing a building's floor plans. The outer list holds HuxingUnit groups, each
 * carrying a bedroom number and a list of Huxing entries with price, area, picture and sale
 * fields. Jackson fills all three types from JSON and ignores keys they do not declare. Every type
 * is Serializable, so a parsed response can be passed on or stored whole.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *楼盘户型模型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildHuxingModel extends BaseResponse implements Serializable {
	
	private static final long serialVersionUID = -6920519042255079322L;

	/**
	 * Starts as an empty list, so getData returns an empty list rather than null when the JSON has
	 * no data key. setData replaces the list object instead of adding entries to it.
	 */
	private ArrayList<HuxingUnit> data=new ArrayList<BuildHuxingModel.HuxingUnit>();

	public ArrayList<HuxingUnit> getData() {
		return data;
	}

	public void setData(ArrayList<HuxingUnit> mdata) {
		data = mdata;
	}


	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HuxingUnit implements Serializable{

		
		private static final long serialVersionUID = -4131668831729270718L;

		//户型
		private ArrayList<Huxing> layouts;

		private int bedroom;


		public ArrayList<Huxing> getLayouts() {
			return layouts;
		}

		public void setLayouts(ArrayList<Huxing> layouts) {
			this.layouts = layouts;
		}


		public int getBedroom() {
			return bedroom;
		}

		public void setBedroom(int bedroom) {
			this.bedroom = bedroom;
		}
	}



	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Huxing implements Serializable{
		
		private static final long serialVersionUID = 5885363305506411168L;
		
		private String key;
		
		/**
		 * A whole-number price kept beside allPriceDesc and downPayment, which are both free-form
		 * strings. Nothing in this class converts between the number and the strings.
		 */
		private int allPrice;

		private String allPriceDesc;


		private int bedroom;

		private String buildArea;


		private String downPayment;
		
		/**
		 * Jackson reads this through isHasDetail and setHasDetail, so the JSON property is
		 * hasDetail. It defaults to false when the key is missing.
		 */
		private boolean hasDetail;

		private String layoutClass;

		private int layoutId;


		private String layoutName;

		private String picUrl;

		/**
		 * Defaults to false when absent; it is exposed as the prime property through isPrime.
		 */
		private boolean prime;

		private int saleStatus;


		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public int getAllPrice() {
			return allPrice;
		}

		public void setAllPrice(int allPrice) {
			this.allPrice = allPrice;
		}

		public String getAllPriceDesc() {
			return allPriceDesc;
		}

		public void setAllPriceDesc(String allPriceDesc) {
			this.allPriceDesc = allPriceDesc;
		}

		public int getBedroom() {
			return bedroom;
		}

		public void setBedroom(int bedroom) {
			this.bedroom = bedroom;
		}

		public String getBuildArea() {
			return buildArea;
		}

		public void setBuildArea(String buildArea) {
			this.buildArea = buildArea;
		}

		public String getDownPayment() {
			return downPayment;
		}

		public void setDownPayment(String downPayment) {
			this.downPayment = downPayment;
		}

		public boolean isHasDetail() {
			return hasDetail;
		}

		public void setHasDetail(boolean hasDetail) {
			this.hasDetail = hasDetail;
		}

		public String getLayoutClass() {
			return layoutClass;
		}

		public void setLayoutClass(String layoutClass) {
			this.layoutClass = layoutClass;
		}

		public int getLayoutId() {
			return layoutId;
		}

		public void setLayoutId(int layoutId) {
			this.layoutId = layoutId;
		}

		public String getLayoutName() {
			return layoutName;
		}

		public void setLayoutName(String layoutName) {
			this.layoutName = layoutName;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public boolean isPrime() {
			return prime;
		}

		public void setPrime(boolean prime) {
			this.prime = prime;
		}

		public int getSaleStatus() {
			return saleStatus;
		}

		public void setSaleStatus(int saleStatus) {
			this.saleStatus = saleStatus;
		}

	}

}
