/*
 * Maps the reply for one listed unit as BaseModel fields plus a data object. That object holds
 * prices, areas, coordinates, sale status, a phone holder, a list of photo strings, two lists of
 * other units and two group objects. Jackson binds each snake_case field through its matching
 * accessor, so getAvg_price pairs with the JSON key avg_price, and unknown keys are skipped. Only
 * group_id, house_name, proj_name, sharedUrl, sharedDesc and the phone fields go through
 * CommonUtils.getDataNotNull; every other getter returns its field raw. Collection and phone
 * fields start initialized and are returned by reference.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseSourceDataModel extends BaseModel {

	/**
	 * Kept fixed so serialized instances stay readable; each nested class carries its own id under
	 * the same rule.
	 */
	private static final long serialVersionUID = 8329680882504883122L;
	/**
	 * The only field added to BaseModel, so all unit details are read through it; it is null when
	 * the reply has no data key.
	 */
	private HouseSourceData data;

	public HouseSourceData getData() {
		return data;
	}

	public void setData(HouseSourceData data) {
		this.data = data;
	}
	
	

	/***
	 * 房源数据
	 * 
	 *
	 */	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseSourceData implements Serializable {
		private static final long serialVersionUID = 4550978124070863890L;
		/**
		 * Prices, areas and coordinates are stored as the text sent, so lat and lng must be parsed
		 * before numeric use, e.g. Double.parseDouble("39.9") gives 39.9.
		 */
		private String avg_price;
		private String build_area;
		private String building_name;
		private String city_id;
		private String direction;
		private String discount_avg_price;
		private String discount_total_price;
		private String expected_total_price;
		private String flat_area;
		private String group_id;
		private String house_id;
		private String house_name;
		private String house_number;
		private String huxing;
		private String huxing_pic;
		private String initial_payment;
		private String lat;
		private String layer_info;
		private String layout_name;
		private String lng;
		private String proj_address;
		private String proj_name;
		private String sale_status;
		private String type_class_name;
		private String unit_info;
		private String unit_name;
		/**
		 * Jackson binds these as serial_number, sharedUrl and sharedDesc, mixing snake_case and
		 * camelCase, so the JSON keys must match each spelling as written.
		 */
		private String serial_number;
		private String sharedUrl;
		private String sharedDesc;
		
		/**
		 * Starts as an empty HouseSourcePhone, so getPhone400 is non-null unless the JSON sends
		 * null or setPhone400(null) is called.
		 */
		private HouseSourcePhone phone400 = new HouseSourcePhone();
		/**
		 * Both lists start empty and hold HouseOtherData, a smaller set of fields; their getters
		 * hand back the live lists, so a caller that filters or sorts should copy first.
		 */
		private ArrayList<HouseOtherData> other_houses = new ArrayList<HouseOtherData>();
		private ArrayList<HouseOtherData> other_building_houses = new ArrayList<HouseOtherData>();
		/**
		 * Each entry is one string as sent; the list stays empty when house_photos is missing.
		 */
		private ArrayList<String> house_photos = new ArrayList<String>();
		/**
		 * group and buyingGroup have no initializer, so they stay null when the JSON omits them.
		 */
		private ApartmentDetailUnit.HouseLookingGroupParam group;
		private ApartmentDetailUnit.BuyingGroupParam buyingGroup;

		public ArrayList<String> getHouse_photos() {
			return house_photos;
		}
		public void setHouse_photos(ArrayList<String> house_photos) {
			this.house_photos = house_photos;
		}
		public String getSerial_number() {
			return serial_number;
		}
		public void setSerial_number(String serial_number) {
			this.serial_number = serial_number;
		}
		public ArrayList<HouseOtherData> getOther_houses() {
			return other_houses;
		}
		public void setOther_houses(ArrayList<HouseOtherData> other_houses) {
			this.other_houses = other_houses;
		}
		public ArrayList<HouseOtherData> getOther_building_houses() {
			return other_building_houses;
		}
		public void setOther_building_houses(ArrayList<HouseOtherData> other_building_houses) {
			this.other_building_houses = other_building_houses;
		}
		/**
		 * Returns the stored instance itself, so edits to it persist in this model.
		 */
		public HouseSourcePhone getPhone400() {
			return phone400;
		}
		public void setPhone400(HouseSourcePhone phone400) {
			this.phone400 = phone400;
		}
		public String getAvg_price() {
			return avg_price;
		}
		public void setAvg_price(String avg_price) {
			this.avg_price = avg_price;
		}
		public String getBuild_area() {
			return build_area;
		}
		public void setBuild_area(String build_area) {
			this.build_area = build_area;
		}
		public String getBuilding_name() {
			return building_name;
		}
		public void setBuilding_name(String building_name) {
			this.building_name = building_name;
		}
		public String getCity_id() {
			return city_id;
		}
		public void setCity_id(String city_id) {
			this.city_id = city_id;
		}
		public String getDirection() {
			return direction;
		}
		public void setDirection(String direction) {
			this.direction = direction;
		}
		public String getDiscount_avg_price() {
			return discount_avg_price;
		}
		public void setDiscount_avg_price(String discount_avg_price) {
			this.discount_avg_price = discount_avg_price;
		}
		public String getDiscount_total_price() {
			return discount_total_price;
		}
		public void setDiscount_total_price(String discount_total_price) {
			this.discount_total_price = discount_total_price;
		}
		public String getExpected_total_price() {
			return expected_total_price;
		}
		public void setExpected_total_price(String expected_total_price) {
			this.expected_total_price = expected_total_price;
		}
		public String getFlat_area() {
			return flat_area;
		}
		public void setFlat_area(String flat_area) {
			this.flat_area = flat_area;
		}
		/**
		 * One of the few getters here routed through CommonUtils.getDataNotNull; switching any
		 * getter between raw and filtered may change what callers see for a missing key.
		 */
		public String getGroup_id() {
			return CommonUtils.getDataNotNull(group_id);
		}
		public void setGroup_id(String group_id) {
			this.group_id = group_id;
		}
		public String getHouse_id() {
			return house_id;
		}
		public void setHouse_id(String house_id) {
			this.house_id = house_id;
		}
		public String getHouse_name() {
			return CommonUtils.getDataNotNull(house_name);
		}
		public void setHouse_name(String house_name) {
			this.house_name = house_name;
		}
		public String getHouse_number() {
			return house_number;
		}
		public void setHouse_number(String house_number) {
			this.house_number = house_number;
		}
		public String getHuxing() {
			return huxing;
		}
		public void setHuxing(String huxing) {
			this.huxing = huxing;
		}
		public String getHuxing_pic() {
			return huxing_pic;
		}
		public void setHuxing_pic(String huxing_pic) {
			this.huxing_pic = huxing_pic;
		}
		public String getInitial_payment() {
			return initial_payment;
		}
		public void setInitial_payment(String initial_payment) {
			this.initial_payment = initial_payment;
		}
		public String getLat() {
			return lat;
		}
		public void setLat(String lat) {
			this.lat = lat;
		}
		public String getLayer_info() {
			return layer_info;
		}
		public void setLayer_info(String layer_info) {
			this.layer_info = layer_info;
		}
		public String getLayout_name() {
			return layout_name;
		}
		public void setLayout_name(String layout_name) {
			this.layout_name = layout_name;
		}
		public String getLng() {
			return lng;
		}
		public void setLng(String lng) {
			this.lng = lng;
		}
		public String getProj_address() {
			return proj_address;
		}
		public void setProj_address(String proj_address) {
			this.proj_address = proj_address;
		}
		public String getProj_name() {
			return CommonUtils.getDataNotNull(proj_name);
		}
		public void setProj_name(String proj_name) {
			this.proj_name = proj_name;
		}
		/**
		 * Returned raw, so compare it as a String and guard against null.
		 */
		public String getSale_status() {
			return sale_status;
		}
		public void setSale_status(String sale_status) {
			this.sale_status = sale_status;
		}
		public String getSharedDesc() {
			return CommonUtils.getDataNotNull(sharedDesc);
		}
		public void setSharedDesc(String sharedDesc) {
			this.sharedDesc = sharedDesc;
		}
		public String getSharedUrl() {
			return CommonUtils.getDataNotNull(sharedUrl);
		}
		public void setSharedUrl(String sharedUrl) {
			this.sharedUrl = sharedUrl;
		}
		public String getType_class_name() {
			return type_class_name;
		}
		public void setType_class_name(String type_class_name) {
			this.type_class_name = type_class_name;
		}
		public String getUnit_info() {
			return unit_info;
		}
		public void setUnit_info(String unit_info) {
			this.unit_info = unit_info;
		}
		public String getUnit_name() {
			return unit_name;
		}
		public void setUnit_name(String unit_name) {
			this.unit_name = unit_name;
		}
		public ApartmentDetailUnit.BuyingGroupParam getBuyingGroup() {
			return buyingGroup;
		}
		public void setBuyingGroup(ApartmentDetailUnit.BuyingGroupParam buyingGroup) {
			this.buyingGroup = buyingGroup;
		}
		public ApartmentDetailUnit.HouseLookingGroupParam getGroup() {
			return group;
		}
		public void setGroup(ApartmentDetailUnit.HouseLookingGroupParam group) {
			this.group = group;
		}
	}


	/***
	 * 其他房源
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseOtherData implements Serializable {
		
		/**
		 * Carries a subset of HouseSourceData's keys under the same snake_case names, and every
		 * getter returns its field raw, so any value may be null.
		 */
		private static final long serialVersionUID = 1999425193974019225L;
		private String city_id;
		private String type_class_name;
		private String proj_name;
		private String building_name;
		private String unit_name;
		private String house_name;
		private String house_number;
		/**
		 * Both totals are kept as text, so a caller wanting the gap between them parses first:
		 * "120" and "110" give 10.
		 */
		private String expected_total_price;
		private String discount_total_price;
		private String flat_area;
		private String direction;
		private String sale_status;
		private String build_area;
		private String house_id;
		
		public String getCity_id() {
			return city_id;
		}
		public void setCity_id(String city_id) {
			this.city_id = city_id;
		}
		public String getType_class_name() {
			return type_class_name;
		}
		public void setType_class_name(String type_class_name) {
			this.type_class_name = type_class_name;
		}
		public String getProj_name() {
			return proj_name;
		}
		public void setProj_name(String proj_name) {
			this.proj_name = proj_name;
		}
		public String getBuilding_name() {
			return building_name;
		}
		public void setBuilding_name(String building_name) {
			this.building_name = building_name;
		}
		public String getUnit_name() {
			return unit_name;
		}
		public void setUnit_name(String unit_name) {
			this.unit_name = unit_name;
		}
		public String getHouse_name() {
			return house_name;
		}
		public void setHouse_name(String house_name) {
			this.house_name = house_name;
		}
		public String getHouse_number() {
			return house_number;
		}
		public void setHouse_number(String house_number) {
			this.house_number = house_number;
		}
		public String getExpected_total_price() {
			return expected_total_price;
		}
		public void setExpected_total_price(String expected_total_price) {
			this.expected_total_price = expected_total_price;
		}
		public String getDiscount_total_price() {
			return discount_total_price;
		}
		public void setDiscount_total_price(String discount_total_price) {
			this.discount_total_price = discount_total_price;
		}
		public String getFlat_area() {
			return flat_area;
		}
		public void setFlat_area(String flat_area) {
			this.flat_area = flat_area;
		}
		public String getDirection() {
			return direction;
		}
		public void setDirection(String direction) {
			this.direction = direction;
		}
		public String getSale_status() {
			return sale_status;
		}
		public void setSale_status(String sale_status) {
			this.sale_status = sale_status;
		}
		public String getBuild_area() {
			return build_area;
		}
		public void setBuild_area(String build_area) {
			this.build_area = build_area;
		}
		public String getHouse_id() {
			return house_id;
		}
		public void setHouse_id(String house_id) {
			this.house_id = house_id;
		}


	}
	/***
	 * 400电话
	 * 
	 *
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseSourcePhone implements Serializable {
		private static final long serialVersionUID = -8692758066348695768L;
		/**
		 * Bound by Jackson as phonrPrefix, spelled as in the accessors, so renaming
		 * getPhonrPrefix/setPhonrPrefix changes the JSON key that fills it.
		 */
		private String phone;
		private String phonrPrefix;
		
		/**
		 * Both getters here pass through CommonUtils.getDataNotNull, unlike the raw getters of
		 * HouseOtherData.
		 */
		public String getPhone() {
			return CommonUtils.getDataNotNull(phone);
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getPhonrPrefix() {
			return CommonUtils.getDataNotNull(phonrPrefix);
		}
		public void setPhonrPrefix(String phonrPrefix) {
			this.phonrPrefix = phonrPrefix;
		}
		
	}
}
