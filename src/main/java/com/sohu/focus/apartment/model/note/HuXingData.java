/*
 * Holds eight string fields of one unit layout entry, filled by Jackson and serializable with Java
 * serialization. Every getter routes its field through CommonUtils.getDataNotNull. equals and
 * hashCode read the fields only through those getters, so both compare and hash the getter results
 * rather than the raw fields.
 */
package com.sohu.focus.apartment.model.note;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * Unrecognized JSON properties are skipped instead of failing the mapping, so extra fields in the
 * input are tolerated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HuXingData implements Serializable {

	/**
	 * Fixed version id; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -7921042741427520743L;
	private String downPayment;
	private String feature;
	private String houseArea;
	private String houseFloor;
	private String huxing;
	private String huxingName;
	private String perMonth;
	private String totalMoney;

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

	/**
	 * Two entries are equal when all eight getter results are equal. Calling equals on each getter
	 * result assumes getDataNotNull does not return null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (!(obj instanceof HuXingData)) {
			return false;
		}

		HuXingData entity = (HuXingData) obj;
		return getDownPayment().equals(entity.getDownPayment())
				&& getFeature().equals(entity.getFeature())
				&& getHouseArea().equals(entity.getHouseArea())
				&& getHouseFloor().equals(entity.getHouseFloor())
				&& getHuxing().equals(entity.getHuxing())
				&& getHuxingName().equals(entity.getHuxingName())
				&& getPerMonth().equals(entity.getPerMonth())
				&& getTotalMoney().equals(entity.getTotalMoney());
	}

	/**
	 * Stays consistent with equals because it hashes the same eight getter results. The first is
	 * weighted by 29 and the other seven are added unweighted; for example, a downPayment hash of
	 * 2 with every other hash 0 gives 58. int overflow simply wraps.
	 */
	@Override
	public int hashCode() {
		int hash = getDownPayment().hashCode();
		hash = hash * 29;
		hash +=  getFeature().hashCode()
		+ getHouseArea().hashCode()
		+ getHouseFloor().hashCode()
		+ getHuxing().hashCode()
		+ getHuxingName().hashCode()
		+ getPerMonth().hashCode()
		+ getTotalMoney().hashCode();
		return hash;
	}
}
