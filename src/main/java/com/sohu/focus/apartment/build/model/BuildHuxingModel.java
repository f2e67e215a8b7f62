/*
 * Holds a layout listing decoded from JSON by Jackson. BuildHuxingModel carries a list of
 * HuxingUnit groups. Each group pairs a bedroom count with its list of Huxing entries, and each
 * Huxing holds one layout's price, area, picture and sale fields. Data flows from the outer data
 * list down to each group's layouts. Unknown JSON keys are skipped at all three levels, and the
 * classes hold no logic beyond plain accessors.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildHuxingModel extends BaseModel implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old value fail to read back.
	 */
	private static final long serialVersionUID = -6920519042255079322L;

	/**
	 * Starts as an empty list, so when the JSON has no data key, getData returns an empty list
	 * instead of null; setData can still replace it with null.
	 */
	private ArrayList<HuxingUnit> data = new ArrayList<HuxingUnit>();

	public ArrayList<HuxingUnit> getData() {
		return data;
	}

	public void setData(ArrayList<HuxingUnit> data) {
		this.data = data;
	}
	
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HuxingUnit implements Serializable {

		private static final long serialVersionUID = -4131668831729270718L;

		/**
		 * Unlike the outer data list, this has no initial value, so it stays null when the JSON
		 * omits layouts; code that iterates it should check for null first.
		 */
		private ArrayList<Huxing> layouts;

		/**
		 * Bedroom count that groups the layouts below; each Huxing also carries its own bedroom
		 * field, and nothing here keeps the two equal.
		 */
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
	public static class Huxing implements Serializable {

		private static final long serialVersionUID = 5885363305506411168L;

		/**
		 * Numeric price kept alongside the text form in allPriceDesc; an absent key leaves it at
		 * 0, which cannot be told apart from a real zero.
		 */
		private int allPrice;

		private int bedroom;

		private String buildArea;

		private String downPayment;

		private String layoutClass;

		private int layoutId;

		private String layoutName;

		private String picUrl;

		/**
		 * Read through isPrime, so Jackson maps it to the JSON key prime.
		 */
		private boolean prime;

		private int saleStatus;

		/**
		 * Read through isHasDetail; Jackson derives the property name hasDetail from that getter
		 * and its setter.
		 */
		private boolean hasDetail;

		/**
		 * The underscore is kept in the accessor names, so Jackson binds this to the JSON key
		 * units_Count; renaming the accessors changes the key that is expected.
		 */
		private int units_Count;
		
		private String allPriceDesc;
		
		private String key;

		public int getAllPrice() {
			return allPrice;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public void setAllPrice(int allPrice) {
			this.allPrice = allPrice;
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

		public boolean isHasDetail() {
			return hasDetail;
		}

		public void setHasDetail(boolean hasDetail) {
			this.hasDetail = hasDetail;
		}

		public int getUnits_Count() {
			return units_Count;
		}

		public void setUnits_Count(int units_Count) {
			this.units_Count = units_Count;
		}

		public String getAllPriceDesc() {
			return allPriceDesc;
		}

		public void setAllPriceDesc(String allPriceDesc) {
			this.allPriceDesc = allPriceDesc;
		}

	}

}
