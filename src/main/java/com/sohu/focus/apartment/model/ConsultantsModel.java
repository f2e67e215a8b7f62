/*
 * Maps a response listing property consultants. data is a list of ConsultantsUnit records, each
 * holding building, contact, picture and identity strings plus an online flag. Jackson fills both
 * types and skips unknown keys. The list starts empty, so a response without data still yields a
 * usable empty list. ConsultantInfoModel reuses ConsultantsUnit for a response with a single
 * record.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * *置业顾问
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConsultantsModel extends BaseResponse {

    private static final long serialVersionUID = -4674414299348799687L;

    private ArrayList<ConsultantsUnit> data = new ArrayList<ConsultantsModel.ConsultantsUnit>();

    public ArrayList<ConsultantsUnit> getData() {
        return data;
    }

    /**
     * Replaces the list object rather than copying entries into it. Passing null makes getData
     * return null afterwards.
     */
    public void setData(ArrayList<ConsultantsUnit> mdata) {
        this.data = mdata;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ConsultantsUnit implements Serializable {

        private static final long serialVersionUID = 6698443043931883497L;

        private String buildId;

        private String buildName;

        /**
         * Kept as a String, so no numeric conversion happens in this class, and it is null when
         * the key is absent.
         */
        private String count;

        private String groupId;

        private String name;

        private String phone400;

        private String picUrl;

        private String serviceNumber;

        private String uid;

        /**
         * Defaults to false when the JSON omits it. Jackson maps it through isOnline and
         * setOnline.
         */
        private boolean online;

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public String getBuildName() {
            return buildName;
        }

        public void setBuildName(String buildName) {
            this.buildName = buildName;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone400() {
            return phone400;
        }

        public void setPhone400(String phone400) {
            this.phone400 = phone400;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getServiceNumber() {
            return serviceNumber;
        }

        public void setServiceNumber(String serviceNumber) {
            this.serviceNumber = serviceNumber;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getBuildId() {
            return buildId;
        }

        public void setBuildId(String buildId) {
            this.buildId = buildId;
        }
    }

}
