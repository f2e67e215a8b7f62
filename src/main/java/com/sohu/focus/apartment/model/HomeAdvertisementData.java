/*
 * Maps a home-page advertisement response: data wraps a HomeAdvertisement with a URL string, an
 * int login value and a long timestamp. Jackson reads all three while ignoring unknown keys.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 首页广告
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeAdvertisementData extends BaseResponse {

    private static final long serialVersionUID = 534191432695114185L;

    /**
     * Created up front, so getData is non-null before parsing and when the JSON omits data. In
     * that case activeUrl is null and both numbers are 0.
     */
    private HomeAdvertisement data = new HomeAdvertisement();

    public HomeAdvertisement getData() {
        return data;
    }

    public void setData(HomeAdvertisement data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeAdvertisement implements Serializable {

        private static final long serialVersionUID = -8652552241112851729L;

        private String activeUrl;
        /**
         * Stored as an int rather than a boolean, and this class gives no meaning to particular
         * values. It is 0 when absent.
         */
        private int loginRequired;
        private long timestamp;

        public String getActiveUrl() {
            return activeUrl;
        }

        public void setActiveUrl(String activeUrl) {
            this.activeUrl = activeUrl;
        }

        public int getLoginRequired() {
            return loginRequired;
        }

        public void setLoginRequired(int loginRequired) {
            this.loginRequired = loginRequired;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

    }
}
