package com.sohu.focus.apartment.model.ad;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.model.build.AsyBuildDetailUnit;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdBuildingDetailModel extends BaseModel {
    private static final long serialVersionUID = -708130867996797513L;
    private AdBuildingDetailData data;

    public AdBuildingDetailData getData() {
        return data;
    }

    public void setData(AdBuildingDetailData data) {
        this.data = data;
    }

    /**
     * ydtl and ydtw are parsed independently. Either is null when its key is missing, so check
     * each before use.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdBuildingDetailData implements Serializable {
        private static final long serialVersionUID = 8248993904565923422L;
        private AdBuildingDetailYDTL ydtl;
        private AdBuildingDetailYDTW ydtw;

        public AdBuildingDetailYDTL getYdtl() {
            return ydtl;
        }

        public void setYdtl(AdBuildingDetailYDTL ydtl) {
            this.ydtl = ydtl;
        }

        public AdBuildingDetailYDTW getYdtw() {
            return ydtw;
        }

        public void setYdtw(AdBuildingDetailYDTW ydtw) {
            this.ydtw = ydtw;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdBuildingDetailYDTL implements Serializable {
        private static final long serialVersionUID = 5107963420752112341L;
        private String picUrl;
        private String title;
        /**
         * An int, so a missing key reads as 0, which cannot be told apart from an explicit 0.
         */
        private int type;
        private String url;
        /**
         * Jackson derives the property name from getAd_pv/setAd_pv as ad_pv, matching the JSON
         * key. Renaming these accessors changes the bound key.
         */
        private String ad_pv;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdBuildingDetailYDTW implements Serializable {
        private static final long serialVersionUID = -5278981156601115780L;
        /**
         * Uses AsyBuildDetailUnit's nested type, not the BuildSearchModel type used by the list
         * ad. Field changes there alter what this ad parses.
         */
        private AsyBuildDetailUnit.AsyBuildDetailHouses build;
        /**
         * buildId, cityId and type default to 0 when absent, while url and ad_pv stay null.
         */
        private int buildId;
        private int cityId;
        private int type;
        private String ad_pv;
        private String url;

        public AsyBuildDetailUnit.AsyBuildDetailHouses getBuild() {
            return build;
        }

        public void setBuild(AsyBuildDetailUnit.AsyBuildDetailHouses build) {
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


        public String getAd_pv() {
            return ad_pv;
        }

        public void setAd_pv(String ad_pv) {
            this.ad_pv = ad_pv;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
