/*
 * Holds a building's detail decoded from JSON. BuildLouZuoDetailModel wraps one
 * BuildLouZuoDetailData, which carries the building's ids, dates, title and counts plus a list of
 * BuildLouZuoDetailHuxing layout entries. Most String getters pass the stored value through
 * CommonUtils.getDataNotNull before returning it, while setters store what they receive unchanged,
 * so the raw field and what callers read may differ. Counts such as unit totals arrive as strings,
 * and saleStatus is the only int. Unknown JSON keys are ignored at every level.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildLouZuoDetailModel extends BaseModel {

	@JsonIgnoreProperties(ignoreUnknown = true)

	public static class BuildLouZuoDetailHuxing implements Serializable {

		private static final long serialVersionUID = -1146515226444432072L;

		private String buildAreaDesc;

		/**
		 * Kept as a String rather than a boolean, so the JSON value is passed through as text with
		 * no parsing.
		 */
		private String hasDetail;

		private String huxingPicUrl;

		private String id;
		
		private String priceDesc;
		
		private int saleStatus;
		
		private String typeClassName;
		
		private String typeName;
		
		private String unitsTotal;

		
		
		public String getBuildAreaDesc() {
			return CommonUtils.getDataNotNull(buildAreaDesc);
		}

		public void setBuildAreaDesc(String buildAreaDesc) {
			this.buildAreaDesc = buildAreaDesc;
		}

		public String getHasDetail() {
			return CommonUtils.getDataNotNull(hasDetail);
		}

		public void setHasDetail(String hasDetail) {
			this.hasDetail = hasDetail;
		}

		public String getHuxingPicUrl() {
			return CommonUtils.getDataNotNull(huxingPicUrl);
		}

		public void setHuxingPicUrl(String huxingPicUrl) {
			this.huxingPicUrl = huxingPicUrl;
		}

		public String getId() {
			return CommonUtils.getDataNotNull(id);
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPriceDesc() {
			return CommonUtils.getDataNotNull(priceDesc);
		}

		public void setPriceDesc(String priceDesc) {
			this.priceDesc = priceDesc;
		}

		public int getSaleStatus() {
			return saleStatus;
		}

		public void setSaleStatus(int saleStatus) {
			this.saleStatus = saleStatus;
		}

		public String getTypeClassName() {
			return CommonUtils.getDataNotNull(typeClassName);
		}

		public void setTypeClassName(String typeClassName) {
			this.typeClassName = typeClassName;
		}

		public String getTypeName() {
			return CommonUtils.getDataNotNull(typeName);
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public String getUnitsTotal() {
			return CommonUtils.getDataNotNull(unitsTotal);
		}

		public void setUnitsTotal(String unitsTotal) {
			this.unitsTotal = unitsTotal;
		}

	}


	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuildLouZuoDetailData implements Serializable {

		private static final long serialVersionUID = -1146515226442616072L;

		private String buildingId;

		/**
		 * Initialized to an empty list, so a response without buildingLayouts yields an empty
		 * list. An explicit null in the JSON, or a call to setBuildingLayouts(null), still
		 * replaces it.
		 */
		private ArrayList<BuildLouZuoDetailHuxing> buildingLayouts = new ArrayList<BuildLouZuoDetailHuxing>();
		
		/**
		 * Unlike most getters in this class, getPriceDesc, getBuildingId and getGroupId return the
		 * raw field without CommonUtils.getDataNotNull, so they return null when their key was
		 * absent.
		 */
		private String priceDesc;
		
		private String groupId;
		
		private String moveinDateStr;
		
		private String saleDateStr;
		
		private String title;
		
		private String totalResident;
		
		private String unitTotal;
		

		public String getPriceDesc() {
			return priceDesc;
		}

		public void setPriceDesc(String priceDesc) {
			this.priceDesc = priceDesc;
		}

		public String getBuildingId() {
			return buildingId;
		}

		public void setBuildingId(String buildingId) {
			this.buildingId = buildingId;
		}

		public ArrayList<BuildLouZuoDetailHuxing> getBuildingLayouts() {
			return buildingLayouts;
		}

		public void setBuildingLayouts(
				ArrayList<BuildLouZuoDetailHuxing> buildingLayouts) {
			this.buildingLayouts = buildingLayouts;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getMoveinDateStr() {
			return CommonUtils.getDataNotNull(moveinDateStr);
		}

		public void setMoveinDateStr(String moveinDateStr) {
			this.moveinDateStr = moveinDateStr;
		}

		public String getSaleDateStr() {
			return CommonUtils.getDataNotNull(saleDateStr);
		}

		public void setSaleDateStr(String saleDateStr) {
			this.saleDateStr = saleDateStr;
		}

		public String getTitle() {
			return CommonUtils.getDataNotNull(title);
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTotalResident() {
			return CommonUtils.getDataNotNull(totalResident);
		}

		public void setTotalResident(String totalResident) {
			this.totalResident = totalResident;
		}

		public String getUnitTotal() {
			return CommonUtils.getDataNotNull(unitTotal);
		}

		/**
		 * The parameter is named unitsTotal but fills unitTotal; Jackson names the property from
		 * the setter, so the JSON key expected here is unitTotal.
		 */
		public void setUnitTotal(String unitsTotal) {
			this.unitTotal = unitsTotal;
		}

	}
	
	
	/**
	 * Version id for Java serialization of the outer model; keep it fixed so stored instances stay
	 * readable.
	 */
	private static final long serialVersionUID = -5114381261623558283L;

	/**
	 * Null until set, and stays null when the response has no data key, so callers of getData need
	 * a null check.
	 */
	private BuildLouZuoDetailData data;
	

	public BuildLouZuoDetailData getData() {
		return data;
	}

	public void setData(BuildLouZuoDetailData data) {
		this.data = data;
	}

}
