/*
 * Maps the reply of the inspection keyword search. "data" is a JSON array that Jackson turns into
 * an ArrayList of InspectKeyWordData, and each entry gives a building's coordinates, group id,
 * name and city id. Each entry's getters pass the stored string through
 * CommonUtils.getDataNotNull. The list getter returns the list itself, which is null when the
 * reply has no "data" key. Unknown keys at either level are ignored.
 */
package com.sohu.focus.apartment.model.inspectbuilds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InspectSearchKeyWordUnit extends BaseResponse {

    private static final long serialVersionUID = 2681035299478024256L;

    /**
     * Unlike the models that wrap a list inside another object, the array sits directly under
     * "data" here, so callers iterate getData() with no intermediate getter.
     */
    private ArrayList<InspectKeyWordData> data;

    public ArrayList<InspectKeyWordData> getData() {
        return data;
    }

    public void setData(ArrayList<InspectKeyWordData> data) {
        this.data = data;
    }

    /**
     * lat and lng are kept as strings exactly as received, and no numeric parsing is done in this
     * class. Here cityId goes through CommonUtils.getDataNotNull, unlike the cityId getter in
     * InspectBuildData.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InspectKeyWordData implements Serializable{

        private static final long serialVersionUID = -7314153522017287898L;

        //纬度
        private String lat;
        //经度
        private String lng;
        //楼盘group id
        private String groupId;
        //楼盘名称
        private String buildingName;
        //楼盘城市id
        private String cityId;

        public String getLat() {
            return CommonUtils.getDataNotNull(lat);
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return CommonUtils.getDataNotNull(lng);
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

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
