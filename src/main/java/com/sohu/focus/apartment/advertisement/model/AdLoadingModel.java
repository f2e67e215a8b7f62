/*
 * Jackson binding for the launch-ad response. BaseModel supplies the common error fields, and data
 * carries four string arrays that are read together by index. Unknown JSON keys are ignored at
 * both levels.
 */
package com.sohu.focus.apartment.advertisement.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

/**
 * Launch ad (position 1001): parallel arrays of pictures, links, titles and show-report urls; one
 * index picks one ad across all four.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdLoadingModel extends BaseModel {

    private static final long serialVersionUID = 2843619070253128477L;

    private AdLoadingData data;

    public AdLoadingData getData() {
        return data;
    }

    public void setData(AdLoadingData data) {
        this.data = data;
    }

    /**
     * Serializable, as it is handed to AdLoadingActivity as an Intent extra.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdLoadingData implements Serializable {

        private static final long serialVersionUID = -3975418602245367311L;

        /**
         * Each array starts empty, so a response that omits a key leaves a zero-length array
         * rather than null, and a loop over picUrl.length simply runs zero times.
         */
        private String[] picUrl = new String[0];
        private String[] url = new String[0];
        private String[] title = new String[0];
        /**
         * The field and accessors keep the ad_pv spelling, which Jackson matches through getAd_pv
         * and setAd_pv.
         */
        private String[] ad_pv = new String[0];

        public String[] getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String[] picUrl) {
            this.picUrl = picUrl;
        }

        public String[] getUrl() {
            return url;
        }

        public void setUrl(String[] url) {
            this.url = url;
        }

        public String[] getTitle() {
            return title;
        }

        public void setTitle(String[] title) {
            this.title = title;
        }

        public String[] getAd_pv() {
            return ad_pv;
        }

        public void setAd_pv(String[] ad_pv) {
            this.ad_pv = ad_pv;
        }
    }
}
