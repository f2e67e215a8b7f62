/*
 * Holds the response Jackson builds for the map's district summary: a wrapper whose data holds a
 * list of districts, each with id, name, task count and coordinates kept as strings. Unknown JSON
 * keys are skipped on every level, so extra server fields do not break parsing. The string getters
 * pass their field through CommonUtils.getDataNotNull instead of returning it as is, so callers
 * see that helper's result rather than the raw value.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 踩盘地图的区域汇总：每个区域的任务楼盘数和区域中心坐标
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InspectDistrictInfo extends BaseModel {
    /**
     * Fixed so that serialized instances stay readable after the class changes; each nested class
     * carries its own.
     */
    private static final long serialVersionUID = 6083552710215398341L;

    private InspectDistrictInfoData data;

    public InspectDistrictInfoData getData() {
        return data;
    }

    public void setData(InspectDistrictInfoData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InspectDistrictInfoData implements Serializable {
        private static final long serialVersionUID = -1873459318207745236L;

        /**
         * Starts empty, so if the response has no list key the getter returns an empty list rather
         * than null; a JSON null still reaches setList.
         */
        private ArrayList<InspectDistrictData> list = new ArrayList<InspectDistrictData>();

        public ArrayList<InspectDistrictData> getList() {
            return list;
        }

        public void setList(ArrayList<InspectDistrictData> list) {
            this.list = list;
        }
    }

    /**
     * 一个区域。坐标为字符串，没有坐标的区域不上地图
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InspectDistrictData implements Serializable {
        private static final long serialVersionUID = 2950312740867753310L;

        private String districtId;

        private String districtName;

        /**
         * Primitive int, so a district with no count key parses as 0.
         */
        private int count;

        private String latitude;

        private String longitude;

        public String getDistrictId() {
            return CommonUtils.getDataNotNull(districtId);
        }

        public void setDistrictId(String districtId) {
            this.districtId = districtId;
        }

        public String getDistrictName() {
            return CommonUtils.getDataNotNull(districtName);
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getLatitude() {
            return CommonUtils.getDataNotNull(latitude);
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return CommonUtils.getDataNotNull(longitude);
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
