/*
 * Maps a keyword search response whose data is a list of matches, each giving a building group id,
 * a building name and a city id. Jackson skips unknown JSON properties, and each string getter
 * returns its field through CommonUtils.getDataNotNull. The data list itself is returned as
 * stored.
 */
package com.sohu.focus.apartment.calculator.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName:CalculatorSearchKeyWordUnit
 * @Description:搜索关键字信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CalculatorSearchKeyWordUnit extends BaseModel {

	private static final long serialVersionUID = 2681035299478024256L;

	/**
	 * Declared as ArrayList, so setData accepts only that concrete type; the field stays null when
	 * the response has no data property.
	 */
	private ArrayList<CalculatorKeyWordData> data;

	public ArrayList<CalculatorKeyWordData> getData() {
		return data;
	}

	public void setData(ArrayList<CalculatorKeyWordData> data) {
		this.data = data;
	}

	/**
	 * @ClassName:CalculatorKeyWordData
	 * @Description:data
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
    public static class CalculatorKeyWordData implements Serializable {

        private static final long serialVersionUID = -7314153522017287898L;

        //楼盘组id
        private String groupId;

        //楼盘名称
        private String buildingName;

        //城市id
        private String cityId;

        /**
         * Neither equals nor hashCode is overridden in this class, so matches compare by identity.
         */
        public String getGroupId() {
            return CommonUtils.getDataNotNull(groupId);
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getBuildingName() {
            return CommonUtils.getDataNotNull(buildingName);
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public String getCityId() {
            return CommonUtils.getDataNotNull(cityId);
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

    }

}
