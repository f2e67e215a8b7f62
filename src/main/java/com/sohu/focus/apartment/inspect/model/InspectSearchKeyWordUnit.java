/*
 * Maps a keyword search response whose data is a list of InspectKeyWordData results. Each result
 * holds a building's coordinates, group id, name and city id. Jackson fills the list through
 * setData and skips unknown properties. Every String getter in the result class passes its field
 * through CommonUtils.getDataNotNull, but getData returns the list itself, so it is null when the
 * response has no data.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InspectSearchKeyWordUnit extends BaseModel {
    private static final long serialVersionUID = 2681035299478024256L;
    /**
     * Declared as ArrayList, so setData needs that concrete type. The list is returned by
     * reference.
     */
    private ArrayList<InspectKeyWordData> data;

    public ArrayList<InspectKeyWordData> getData() {
        return data;
    }

    public void setData(ArrayList<InspectKeyWordData> data) {
        this.data = data;
    }

    /**
     * A single search hit. lat and lng stay as text, and callers must parse them to get numbers.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InspectKeyWordData implements Serializable {
        private static final long serialVersionUID = -7314153522017287898L;
        
        private String lat;
        
        private String lng;
        
        private String groupId;
        
        private String buildingName;
        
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
