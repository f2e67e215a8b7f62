/*
 * Jackson model for an advertisement building-list response. The outer object carries one
 * AdBuildingListData, which pairs a BuildSearchModel.BuildSearchData building with the ad's own
 * build id, city id, type, target URL and statistics id. Both levels ignore unknown JSON
 * properties, so extra server fields do not fail parsing.
 */
package com.sohu.focus.apartment.advertisement.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.search.model.BuildSearchModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdBuildingListModel extends BaseModel {

    private static final long        serialVersionUID = -7042074692442361665L;
    private AdBuildingListData data;

    public AdBuildingListData getData() {
        return data;
    }

    public void setData(AdBuildingListData data) {
        this.data = data;
    }

    /**
     * Serializable payload. When the JSON omits a field, the ids and type default to 0 and the
     * strings to null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdBuildingListData implements Serializable{
        
        private static final long serialVersionUID = -1159934331649217272L;
        
        /**
         * Reuses the search model's building record instead of repeating its fields here.
         */
        private BuildSearchModel.BuildSearchData build;
        
        public BuildSearchModel.BuildSearchData getBuild() {
            return build;
        }

        public void setBuild(BuildSearchModel.BuildSearchData build) {
            this.build = build;
        }

        public int getBuildId() {
            return buildId;
        }

        public void setBuildId(int buildId) {
            this.buildId = buildId;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAd_pv() {
            return ad_pv;
        }

        public void setAd_pv(String ad_pv) {
            this.ad_pv = ad_pv;
        }

        /**
         * These fields are declared after the accessors, and Jackson binds them through the public
         * setters above by property name.
         */
        private int buildId;
        private int cityId;
        private int type;
        private String url;
        //广告统计id
        private String ad_pv;
    }

}
