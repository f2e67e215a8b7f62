/*
 * Holds a build search response as Jackson maps it from JSON. The top-level model carries one
 * BuildSearchUnit, which adds a recommend string and a list of BuildSearchData to the paging
 * fields it inherits from BasePageRequestModel. Each BuildSearchData describes one project and
 * keeps its layouts as a list of BuildSearchType. Every class here ignores unknown JSON keys, so
 * extra server fields are dropped instead of failing the parse. Most String getters pass the
 * stored value through CommonUtils.getDataNotNull, and several getter/setter pairs under different
 * names read and write one shared field.
 */
package com.sohu.focus.apartment.search.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseBuild;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.model.BasePageRequestModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 楼盘搜索model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildSearchModel extends BaseModel {

	private static final long serialVersionUID = -2895125606460501442L;

	/**
	 * Stays null until the parser or a caller sets it, so readers of getData must allow for a
	 * response with no data object.
	 */
	private BuildSearchUnit data;

	public BuildSearchUnit getData() {
		return data;
	}

	public void setData(BuildSearchUnit data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuildSearchUnit extends BasePageRequestModel {

		private static final long serialVersionUID = -4194594231316874444L;

		private String recommend;// 推荐楼盘

		/**
		 * Starts as an empty list, so a response without a data key still gives a list. An
		 * explicit JSON null goes through setData and replaces the list with null.
		 */
		private ArrayList<BuildSearchData> data = new ArrayList<BuildSearchModel.BuildSearchData>();

		public String getRecommend() {
			return recommend;
		}

		public void setRecommend(String recommend) {
			this.recommend = recommend;
		}

		public ArrayList<BuildSearchData> getData() {
			return data;
		}

		public void setData(ArrayList<BuildSearchData> data) {
			this.data = data;
		}
	}

	/**
	 * One search result project built on BaseBuild. getName and setName are overridden, so code
	 * that only knows BaseBuild reads and writes projName.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuildSearchData extends BaseBuild {

		private static final long serialVersionUID = -7712530612731254207L;

		/**
		 * Like the other list fields, this starts empty and its getter hands it out directly, so a
		 * caller that adds to the returned list changes this object.
		 */
		private ArrayList<String> huxingUrl = new ArrayList<String>();
		private String kftDate;
		/**
		 * Shared by getPhonrPrefix/setPhonrPrefix and getPhonePrefix/setPhonePrefix. JSON keys
		 * phonrPrefix and phonePrefix both land here, and whichever Jackson reads last wins.
		 */
		private String phonrPrefix;
		/**
		 * Also written by setAddress, so an address key in JSON fills this same field.
		 */
		private String projAddress;

		/**
		 * Also read and written as areaName through getAreaName and setAreaName.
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
		 * Elements are BuildSearchModel.BuildSearchType, the nested class below, not the class of
		 * the same name inside RadarSearchModel.
		 */
		private ArrayList<BuildSearchType> layOutTypes = new ArrayList<BuildSearchType>();

		private String discount;// 优惠文字

		private String saleStatus;// 新房状态码

		/**
		 * Kept as a String here, and its getter passes it through CommonUtils.getDataNotNull like
		 * the other text fields.
		 */
		private String redPakt; //红包

		private String priceType; // 新房售卖类型

		private String recommendMsg;

		private String redPaktTag; // 新房红包文案

		private String zhixiaoTag; // 直消

		private String rentStatus;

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
		 * Alias of getPhonrPrefix: both read phonrPrefix through CommonUtils.getDataNotNull and
		 * return the same value.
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

		/**
		 * Alias of getProjAddress over the same projAddress field.
		 */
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
		 * Overrides BaseBuild, so any caller holding this object as a BaseBuild gets projName.
		 * setName below writes the same field, so a name key in JSON overwrites projName.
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

		public String getRedPakt() {
			return CommonUtils.getDataNotNull(redPakt);
		}

		public void setRedPakt(String redPakt) {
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
		 * Unlike most getters in this class, this one and the getters for redPaktTag, zhixiaoTag
		 * and rentStatus return the raw field, so they return null when the key was absent.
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
	 * One layout of a project. Its int fields stay 0 when their JSON keys are missing, while its
	 * String getters go through CommonUtils.getDataNotNull.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuildSearchType implements Serializable {

		private static final long serialVersionUID = 4209089672338053856L;

		private int buildArea;// 面积

		private int saleStatus;

		private int typeClassId;

		private int typeId;

		/**
		 * Jackson binds this through setUnits_Count, so the JSON key is units_Count, spelled with
		 * the underscore and capital C.
		 */
		private int units_Count;

		private String directionDesc;// 朝向

		private String discount;

		private String picUrl;

		private String showAllPriceDesc;

		private String typeName;// 户型描述

		private String areaType;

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
		 * An int here, while BuildSearchData keeps its own saleStatus as a String; the two fields
		 * are separate.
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

		public String getAreaType() {
			return CommonUtils.getDataNotNull(areaType);
		}

		public void setAreaType(String areaType) {
			this.areaType = areaType;
		}
	}

}
