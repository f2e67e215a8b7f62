/*
 * Holds a radar search response as Jackson maps it from JSON. RadarSearchModel wraps one
 * RadarBuildSearchUnit, which adds a list of RadarBuildSearchData to its inherited paging fields
 * and, unlike the build search unit, has no recommend string. Each RadarBuildSearchData carries
 * the same project fields as BuildSearchModel.BuildSearchData plus a distance, and it keeps
 * redPakt as a boolean. Its layouts use this file's own BuildSearchType, which has no areaType.
 * Unknown JSON keys are ignored at every level, and several getter/setter pairs alias one field.
 */
package com.sohu.focus.apartment.search.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseBuild;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.model.BasePageRequestModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RadarSearchModel extends BaseModel {

	private static final long serialVersionUID = -8208838958981533015L;

	/**
	 * Stays null until set, so callers of getData must allow for a response with no data object.
	 */
	private RadarBuildSearchUnit data;

	public RadarBuildSearchUnit getData() {
		return data;
	}

	public void setData(RadarBuildSearchUnit data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RadarBuildSearchUnit extends BasePageRequestModel {

		private static final long serialVersionUID = -4865237464783822531L;

		/**
		 * Starts as an empty list for responses without a data key. setData replaces it outright,
		 * including with null.
		 */
		private ArrayList<RadarBuildSearchData> data = new ArrayList<RadarSearchModel.RadarBuildSearchData>();

		public ArrayList<RadarBuildSearchData> getData() {
			return data;
		}

		public void setData(ArrayList<RadarBuildSearchData> data) {
			this.data = data;
		}
	}

	/**
	 * One project near the search point. getName and setName are overridden to use projName, so
	 * BaseBuild callers see the project name.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RadarBuildSearchData extends BaseBuild {

		private static final long serialVersionUID = 7622010438884226798L;

		/**
		 * Handed out directly by its getter, so changes to the returned list change this object.
		 */
		private ArrayList<String> huxingUrl = new ArrayList<String>();

		/**
		 * Shared by the phonrPrefix and phonePrefix getter/setter pairs; whichever key Jackson
		 * reads last wins.
		 */
		private String phonrPrefix;

		/**
		 * Also written as address through setAddress.
		 */
		private String projAddress;

		/**
		 * Also reached as areaName through getAreaName and setAreaName.
		 */
		private String circleName;

		/**
		 * Also reached as district through getDistrict and setDistrict.
		 */
		private String districtName;

		/**
		 * Also reached as mainPic through getMainPic and setMainPic.
		 */
		private String picUrl;// 楼盘主图

		/**
		 * Also reached as name through the overridden getName and setName.
		 */
		private String projName;// 楼盘名称
		
		private ArrayList<String> projTypeDescs = new ArrayList<String>();

		private String phone;

		private String projGroupType;

		private String projGroupTypeDesc;

		/**
		 * Elements resolve to RadarSearchModel.BuildSearchType, so these lists cannot be assigned
		 * to or from BuildSearchModel layout lists.
		 */
		private ArrayList<BuildSearchType> layOutTypes = new ArrayList<BuildSearchType>();

		private String discount;// 优惠文字

		private String saleStatus;// 新房状态码

		/**
		 * A boolean here, where BuildSearchModel keeps a String. A missing key leaves it false,
		 * and JSON must supply a value Jackson accepts as a boolean.
		 */
		private boolean redPakt; //红包

		private String priceType; // 新房售卖类型

		private String recommendMsg;

		private String kftDate;

		private String redPaktTag; // 新房红包文案

		private String zhixiaoTag; // 直消

		private String rentStatus;

		/**
		 * Present only in this model. Its getter passes it through CommonUtils.getDataNotNull like
		 * most text fields.
		 */
		private String distance;

		public String getDistance() {
			return CommonUtils.getDataNotNull(distance);
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public ArrayList<String> getHuxingUrl() {
			return huxingUrl;
		}

		public void setHuxingUrl(ArrayList<String> huxingUrl) {
			this.huxingUrl = huxingUrl;
		}

		public String getPhonrPrefix() {
			return CommonUtils.getDataNotNull(phonrPrefix);
		}

		public void setPhonrPrefix(String phonrPrefix) {
			this.phonrPrefix = phonrPrefix;
		}

		public String getProjAddress() {
			return CommonUtils.getDataNotNull(projAddress);
		}

		public void setProjAddress(String projAddress) {
			this.projAddress = projAddress;
		}

		public String getCircleName() {
			return CommonUtils.getDataNotNull(circleName);
		}

		public void setCircleName(String circleName) {
			this.circleName = circleName;
		}

		public String getDistrictName() {
			return CommonUtils.getDataNotNull(districtName);
		}

		public void setDistrictName(String districtName) {
			this.districtName = districtName;
		}

		public String getPicUrl() {
			return CommonUtils.getDataNotNull(picUrl);
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getProjName() {
			return CommonUtils.getDataNotNull(projName);
		}

		public void setProjName(String projName) {
			this.projName = projName;
		}
		
		public ArrayList<String> getProjTypeDescs() {
			return projTypeDescs;
		}

		public void setProjTypeDescs(ArrayList<String> projTypeDescs) {
			this.projTypeDescs = projTypeDescs;
		}

		public String getPhone() {
			return CommonUtils.getDataNotNull(phone);
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		/**
		 * Alias of getPhonrPrefix: both read phonrPrefix and return the same value.
		 */
		public String getPhonePrefix() {
			return CommonUtils.getDataNotNull(phonrPrefix);
		}

		public void setPhonePrefix(String phonrPrefix) {
			this.phonrPrefix = phonrPrefix;
		}

		public String getProjGroupType() {
			return CommonUtils.getDataNotNull(projGroupType);
		}

		public void setProjGroupType(String projGroupType) {
			this.projGroupType = projGroupType;
		}

		public String getProjGroupTypeDesc() {
			return CommonUtils.getDataNotNull(projGroupTypeDesc);
		}

		public void setProjGroupTypeDesc(String projGroupTypeDesc) {
			this.projGroupTypeDesc = projGroupTypeDesc;
		}

		public ArrayList<BuildSearchType> getLayOutTypes() {
			return layOutTypes;
		}

		public void setLayOutTypes(ArrayList<BuildSearchType> layOutTypes) {
			this.layOutTypes = layOutTypes;
		}

		public String getDiscount() {
			return CommonUtils.getDataNotNull(discount);
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getAddress() {
			return CommonUtils.getDataNotNull(projAddress);
		}

		public void setAddress(String address) {
			this.projAddress = address;
		}

		public String getAreaName() {
			return CommonUtils.getDataNotNull(circleName);
		}

		public void setAreaName(String areaName) {
			this.circleName = areaName;
		}

		public String getDistrict() {
			return CommonUtils.getDataNotNull(districtName);
		}

		public void setDistrict(String district) {
			this.districtName = district;
		}

		public String getMainPic() {
			return CommonUtils.getDataNotNull(picUrl);
		}

		public void setMainPic(String mainPic) {
			this.picUrl = mainPic;
		}

		/**
		 * A name key in JSON is bound through setName below and so overwrites projName, as a
		 * projName key does.
		 */
		@Override
		public String getName() {
			return CommonUtils.getDataNotNull(projName);
		}

		@Override
		public void setName(String name) {
			this.projName = name;
		}

		public String getSaleStatus() {
			return CommonUtils.getDataNotNull(saleStatus);
		}

		public void setSaleStatus(String saleStatus) {
			this.saleStatus = saleStatus;
		}

		/**
		 * Named get rather than is; Jackson accepts both forms for a boolean, so the JSON property
		 * is still redPakt.
		 */
		public boolean getRedPakt() {
			return redPakt;
		}

		public void setRedPakt(boolean redPakt) {
			this.redPakt = redPakt;
		}

		public String getPriceType() {
			return CommonUtils.getDataNotNull(priceType);
		}

		public void setPriceType(String priceType) {
			this.priceType = priceType;
		}

		public String getRecommendMsg() {
			return CommonUtils.getDataNotNull(recommendMsg);
		}

		public void setRecommendMsg(String recommendMsg) {
			this.recommendMsg = recommendMsg;
		}

		/**
		 * This getter and those for redPaktTag, zhixiaoTag and rentStatus return the raw field, so
		 * they return null when the key was absent.
		 */
		public String getKftDate() {
			return kftDate;
		}

		public void setKftDate(String kftDate) {
			this.kftDate = kftDate;
		}

		public String getRedPaktTag() {
			return redPaktTag;
		}

		public void setRedPaktTag(String redPaktTag) {
			this.redPaktTag = redPaktTag;
		}

		public String getZhixiaoTag() {
			return zhixiaoTag;
		}

		public void setZhixiaoTag(String zhixiaoTag) {
			this.zhixiaoTag = zhixiaoTag;
		}

		public String getRentStatus() {
			return rentStatus;
		}

		public void setRentStatus(String rentStatus) {
			this.rentStatus = rentStatus;
		}
	}

	/**
	 * Separate from BuildSearchModel.BuildSearchType despite the same name and serialVersionUID.
	 * It has no areaType, so an areaType key in layout JSON is dropped by ignoreUnknown.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuildSearchType implements Serializable {

		private static final long serialVersionUID = 4209089672338053856L;

		private int buildArea;// 面积

		private int saleStatus;

		private int typeClassId;

		private int typeId;

		/**
		 * Bound through setUnits_Count, so the JSON key is units_Count with the underscore.
		 */
		private int units_Count;

		private String directionDesc;// 朝向

		private String discount;

		private String picUrl;

		private String showAllPriceDesc;

		private String typeName;// 户型描述

		public int getBuildArea() {
			return buildArea;
		}

		public void setBuildArea(int buildArea) {
			this.buildArea = buildArea;
		}

		public String getDirectionDesc() {
			return CommonUtils.getDataNotNull(directionDesc);
		}

		public void setDirectionDesc(String directionDesc) {
			this.directionDesc = directionDesc;
		}

		public String getDiscount() {
			return CommonUtils.getDataNotNull(discount);
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getPicUrl() {
			return CommonUtils.getDataNotNull(picUrl);
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		/**
		 * An int here, separate from the String saleStatus of RadarBuildSearchData.
		 */
		public int getSaleStatus() {
			return saleStatus;
		}

		public void setSaleStatus(int saleStatus) {
			this.saleStatus = saleStatus;
		}

		public String getShowAllPriceDesc() {
			return CommonUtils.getDataNotNull(showAllPriceDesc);
		}

		public void setShowAllPriceDesc(String showAllPriceDesc) {
			this.showAllPriceDesc = showAllPriceDesc;
		}

		public int getTypeClassId() {
			return typeClassId;
		}

		public void setTypeClassId(int typeClassId) {
			this.typeClassId = typeClassId;
		}

		public int getTypeId() {
			return typeId;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}

		public String getTypeName() {
			return CommonUtils.getDataNotNull(typeName);
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public int getUnits_Count() {
			return units_Count;
		}

		public void setUnits_Count(int units_Count) {
			this.units_Count = units_Count;
		}
	}

}
