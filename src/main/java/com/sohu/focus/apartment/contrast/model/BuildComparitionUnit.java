/*
 * Holds the comparison response for several projects, mapped from JSON by Jackson with unknown
 * fields ignored at both levels. The outer model carries a list of `BuildComparitionData`, one
 * entry per project, which `BuildComparitionVListAdapter` passes to each horizontal adapter. All
 * fields are strings. Each getter routes its field through `CommonUtils.getDataNotNull` instead of
 * returning it raw, while setters store the value as given.
 */
package com.sohu.focus.apartment.contrast.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildComparitionUnit extends BaseModel {


	/**
	 * A fixed serial version keeps serialized instances readable after the class is recompiled.
	 */
	private static final long serialVersionUID = -5428225459450465836L;
	
	/**
	 * One entry per project being compared; stays null until Jackson or `setData` fills it.
	 */
	private List<BuildComparitionData> data;

	public List<BuildComparitionData> getData() {
		return data;
	}

	public void setData(List<BuildComparitionData> data) {
		this.data = data;
	}
	
	/**
	 * Static nested and separately `Serializable`, so entries can be serialized without the outer
	 * model.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuildComparitionData implements Serializable{
		private static final long serialVersionUID = -4045585077475176690L;
		
		/**
		 * Field names must match the JSON keys, since Jackson binds them through these getters and
		 * setters.
		 */
		private String projName;
		private String projLogo;
		private String recommendRatio;

		private String price;//均价
		private String showPriceType;//价格单位
		
		private String	constructTypeArr;//建筑类型

		private String projAddress;
		private String landArea;//占地面积
		private String saleTime;//开盘时间
		
		private String ifDecoArr;//交房标准
		private String operationFee;//物业费
		private String constructRatio;
		private String greenratio;//绿化率
		private String arounds;//商业配套
		
		/**
		 * Every getter below follows this pattern, so callers receive the `getDataNotNull` result
		 * rather than the stored field.
		 */
		public String getProjName() {
			return CommonUtils.getDataNotNull(projName);
		}
		public void setProjName(String projName) {
			this.projName = projName;
		}
		public String getProjLogo() {
			return CommonUtils.getDataNotNull(projLogo);
		}
		public void setProjLogo(String projLogo) {
			this.projLogo = projLogo;
		}
		public String getRecommendRatio() {
			return CommonUtils.getDataNotNull(recommendRatio);
		}
		public void setRecommendRatio(String recommendRatio) {
			this.recommendRatio = recommendRatio;
		}
		public String getPrice() {
			return CommonUtils.getDataNotNull(price);
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getShowPriceType() {
			return CommonUtils.getDataNotNull(showPriceType);
		}
		public void setShowPriceType(String showPriceType) {
			this.showPriceType = showPriceType;
		}
		public String getConstructTypeArr() {
			return CommonUtils.getDataNotNull(constructTypeArr);
		}
		public void setConstructTypeArr(String constructTypeArr) {
			this.constructTypeArr = constructTypeArr;
		}
		public String getProjAddress() {
			return CommonUtils.getDataNotNull(projAddress);
		}
		public void setProjAddress(String projAddress) {
			this.projAddress = projAddress;
		}
		public String getLandArea() {
			return CommonUtils.getDataNotNull(landArea);
		}
		public void setLandArea(String landArea) {
			this.landArea = landArea;
		}
		public String getSaleTime() {
			return CommonUtils.getDataNotNull(saleTime);
		}
		public void setSaleTime(String saleTime) {
			this.saleTime = saleTime;
		}
		public String getIfDecoArr() {
			return CommonUtils.getDataNotNull(ifDecoArr);
		}
		public void setIfDecoArr(String ifDecoArr) {
			this.ifDecoArr = ifDecoArr;
		}
		public String getOperationFee() {
			return CommonUtils.getDataNotNull(operationFee);
		}
		public void setOperationFee(String operationFee) {
			this.operationFee = operationFee;
		}
		public String getConstructRatio() {
			return CommonUtils.getDataNotNull(constructRatio);
		}
		public void setConstructRatio(String constructRatio) {
			this.constructRatio = constructRatio;
		}
		public String getGreenratio() {
			return CommonUtils.getDataNotNull(greenratio);
		}
		public void setGreenratio(String greenratio) {
			this.greenratio = greenratio;
		}
		public String getArounds() {
			return CommonUtils.getDataNotNull(arounds);
		}
		public void setArounds(String arounds) {
			this.arounds = arounds;
		}
	}
}
