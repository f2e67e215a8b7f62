package com.sohu.focus.apartment.base.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Build BaseData Model
 * 
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseBuild implements Serializable{

	private String latitude;//纬度
	private String longitude;//经度
	private String name;//楼盘名字
	private int cityId;//城市id
	private int buildId;//楼盘ID
	private int groupId;//楼盘所属的楼盘组id
	private String priceDesc; // 楼盘价格字符描述
	private String refPrice; // 楼盘参考价格
	private int status;
	
	/**
	 * Null or empty latitude is replaced by "0.00" and written back, so after the first call the
	 * field is never empty and callers can parse it without a null check.
	 */
	public String getLatitude() {
		if(TextUtils.isEmpty(latitude)){
			latitude="0.00";
		}
		return latitude;
	}

	/**
	 * Sets the latitude.
	 *
	 * @param latitude the latitude
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * Gets the longitude.
	 *
	 * @return the longitude
	 */
	public String getLongitude() {
		// Same rule as latitude: an empty longitude becomes "0.00" and is stored back into the
		// field.
		if(TextUtils.isEmpty(longitude)){
			longitude="0.00";
		}
		return longitude;
	}

	/**
	 * Sets the longitude.
	 *
	 * @param longitude the longitude
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the build id.
	 *
	 * @return the build id
	 */
	public int getBuildId() {
		return buildId;
	}

	/**
	 * Sets the build id.
	 *
	 * @param buildId the build id
	 */
	public void setBuildId(int buildId) {
		this.buildId = buildId;
	}

	/**
	 * @return the cityId
	 */
	public int getCityId() {
		return cityId;
	}

	/**
	 * @param cityId the cityId to set
	 */
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * Gets the priceDesc.
	 *
	 * @return the priceDesc
	 */
	public String getPriceDesc() {
		return priceDesc;
	}

	/**
	 * Sets the priceDesc.
	 *
	 * @param price the price
	 */
	public void setPriceDesc(String price) {
		this.priceDesc = price;
	}

	/**
	 * A non-empty priceDesc always wins over refPrice. Otherwise a refPrice of "0", null or empty
	 * is overwritten in the field with the placeholder "价格待定", so the placeholder stays until
	 * setRefPrice is called again.
	 */
	public String getRefPrice() {
		if(!TextUtils.isEmpty(priceDesc)){
			return priceDesc;
		}else{
			if("0".equals(refPrice)||TextUtils.isEmpty(refPrice)){
				refPrice="价格待定";
			}
			return refPrice;
		}
	}

	public void setRefPrice(String refPrice) {
		this.refPrice = refPrice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
