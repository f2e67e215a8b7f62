/*
 * Holds eight string fields about one unit type, such as its name, area, floor and payment
 * figures, read from JSON with unknown keys skipped and serializable in Java. Every getter passes
 * its field through CommonUtils.getDataNotNull. equals and hashCode work only through those
 * getters, so both agree on the same eight values.
 */
package com.sohu.focus.apartment.note.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * 户型数据
 *
 */

@JsonIgnoreProperties(ignoreUnknown=true)
public class HuXingData implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -7921042741427520743L;

	private String huxingName;//名称
	
	private String huxing;//户型
	
	private String feature;//特色 
	
	private String houseArea;//房屋面积
	
	private String houseFloor;//所在楼层
	
	private String totalMoney;
	
	private String downPayment;//首付
	
	private String perMonth;//月供

	/**
	 * Jackson writes through this getter, so the serialized value is the one returned by
	 * getDataNotNull and not the raw field.
	 */
	public String getDownPayment() {
		return CommonUtils.getDataNotNull(downPayment);
	}

	public void setDownPayment(String downPayment) {
		this.downPayment = downPayment;
	}

	public String getFeature() {
		return CommonUtils.getDataNotNull(feature);
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getHouseArea() {
		return CommonUtils.getDataNotNull(houseArea);
	}

	public void setHouseArea(String houseArea) {
		this.houseArea = houseArea;
	}

	public String getHouseFloor() {
		return CommonUtils.getDataNotNull(houseFloor);
	}

	public void setHouseFloor(String houseFloor) {
		this.houseFloor = houseFloor;
	}

	public String getHuxing() {
		return CommonUtils.getDataNotNull(huxing);
	}

	public void setHuxing(String huxing) {
		this.huxing = huxing;
	}

	public String getHuxingName() {
		return CommonUtils.getDataNotNull(huxingName);
	}

	public void setHuxingName(String huxingName) {
		this.huxingName = huxingName;
	}

	public String getPerMonth() {
		return CommonUtils.getDataNotNull(perMonth);
	}

	public void setPerMonth(String perMonth) {
		this.perMonth = perMonth;
	}

	public String getTotalMoney() {
		return CommonUtils.getDataNotNull(totalMoney);
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}
	
	@Override
	public boolean equals(Object obj) {
		// The field checks below call equals directly on getter results, so they rely on
		// getDataNotNull never returning null.
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(!(obj instanceof HuXingData)) {
			return false;
		}
		HuXingData other = (HuXingData) obj;
		// All eight values must match. The first mismatch returns false, and the order of the
		// checks only affects how soon that happens.
		if(!this.getDownPayment().equals(other.getDownPayment())){
			return false;
		}
		if(!this.getFeature().equals(other.getFeature())){
			return false;
		}
		if(!this.getHouseArea().equals(other.getHouseArea())){
			return false;
		}
		if(!this.getHouseFloor().equals(other.getHouseFloor())){
			return false;
		}
		if(!this.getHuxing().equals(other.getHuxing())){
			return false;
		}
		if(!this.getHuxingName().equals(other.getHuxingName())){
			return false;
		}
		if(!this.getPerMonth().equals(other.getPerMonth())){
			return false;
		}
		if(!this.getTotalMoney().equals(other.getTotalMoney())){
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// Only downPayment is multiplied by 29, and the other seven hashes are simply added. For
		// example, a downPayment hash of 2 and seven others summing to 10 gives 2*29+10 = 68.
		// Swapping values between feature and houseArea keeps the hash while breaking equality,
		// which the hash contract allows. Overflow wraps in int arithmetic.
		int hashCode = this.getDownPayment().hashCode();
		hashCode = hashCode * 29 + this.getFeature().hashCode()
				+ this.getHouseArea().hashCode()
				+ this.getHouseFloor().hashCode()
				+ this.getHuxing().hashCode()
				+ this.getHuxingName().hashCode()
				+ this.getPerMonth().hashCode()
				+ this.getTotalMoney().hashCode();
		return hashCode;
	}

}
