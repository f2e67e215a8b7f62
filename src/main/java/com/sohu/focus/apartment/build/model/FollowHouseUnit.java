/*
 * The list of followed buildings, parsed from JSON. The wrapper holds the entries, and each entry
 * is a flat record of ids, name, picture, district, area, price text and two flags. Values are
 * kept exactly as sent, with no formatting or checks, and unknown keys are skipped.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我关注的楼盘
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowHouseUnit extends BaseModel {

    private static final long serialVersionUID = -2384106257413966950L;

    /**
     * Starts empty, so a response without a data key gives an empty list. An explicit JSON null
     * still replaces it through the setter.
     */
    private ArrayList<FollowHouse> data = new ArrayList<FollowHouse>();

    public ArrayList<FollowHouse> getData() {
        return data;
    }

    public void setData(ArrayList<FollowHouse> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FollowHouse implements Serializable {

        private static final long serialVersionUID = 6725163890141552347L;

        /**
         * Ids are strings, kept as the server sends them. Any string field missing from the JSON
         * stays null.
         */
        private String buildId;
        private String cityId;
        private String buildName;
        private String picUrl;
        private String districtName;
        /**
         * Area and price are display text, not numbers, so nothing here parses or compares them.
         */
        private String area;
        private String priceDesc;
        /**
         * Jackson takes the property names of isHasHouseLooking and isHasBuyingGroup from the
         * names after "is", so the JSON keys are hasHouseLooking and hasBuyingGroup. A flag
         * missing from the JSON stays false.
         */
        private boolean hasHouseLooking;
        private boolean hasBuyingGroup;

        public String getBuildId() {
            return buildId;
        }

        public void setBuildId(String buildId) {
            this.buildId = buildId;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getBuildName() {
            return buildName;
        }

        public void setBuildName(String buildName) {
            this.buildName = buildName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getPriceDesc() {
            return priceDesc;
        }

        public void setPriceDesc(String priceDesc) {
            this.priceDesc = priceDesc;
        }

        public boolean isHasHouseLooking() {
            return hasHouseLooking;
        }

        public void setHasHouseLooking(boolean hasHouseLooking) {
            this.hasHouseLooking = hasHouseLooking;
        }

        public boolean isHasBuyingGroup() {
            return hasBuyingGroup;
        }

        public void setHasBuyingGroup(boolean hasBuyingGroup) {
            this.hasBuyingGroup = hasBuyingGroup;
        }
    }
}
