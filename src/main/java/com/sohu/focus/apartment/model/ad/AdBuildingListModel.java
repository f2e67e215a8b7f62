/*
 * Binds an ad response whose data holds an embedded build record, build and city ids, an integer
 * type, a url and an ad_pv string. The embedded build reuses BuildSearchModel.BuildSearchData, so
 * it parses like a build search entry, while buildId and cityId sit beside it as separate ints.
 */
package com.sohu.focus.apartment.model.ad;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.model.BuildSearchModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdBuildingListModel extends BaseModel {
    private static final long serialVersionUID = -4536226022849946664L;

    private AdBuildingListData data;

    public AdBuildingListData getData() {
        return data;
    }

    public void setData(AdBuildingListData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdBuildingListData implements Serializable {
        private static final long serialVersionUID = -1159934331649217272L;
        private BuildSearchModel.BuildSearchData build;
        /**
         * Integer ids default to 0 when their keys are absent, and nothing here checks them
         * against the embedded build.
         */
        private int buildId;
        private int cityId;
        private int type;
        private String url;

        private String ad_pv;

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

        /**
         * Jackson derives the JSON key ad_pv from this getter and setter name, so renaming them
         * changes which key is read and written.
         */
        public String getAd_pv() {
            return ad_pv;
        }

        public void setAd_pv(String ad_pv) {
            this.ad_pv = ad_pv;
        }
    }
}
