/*
 * Jackson-mapped response holding a list of consultant entries. Unknown JSON fields are skipped
 * both here and in each entry. Each ConsultantsUnit keeps a consultant's strings for building,
 * name, phone, picture and ids, plus an online flag. ConsultantInfoModel reuses the same entry
 * type for a single consultant, and ChatActivity reads its name, phone and picture URL.
 */
package com.sohu.focus.apartment.chat.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConsultantsModel extends BaseModel {

    private static final long serialVersionUID = -4674414299348799687L;

    /**
     * Starts as an empty list, so getData returns a list even before any data is set.
     */
    private ArrayList<ConsultantsUnit> data = new ArrayList<ConsultantsUnit>();

    public ArrayList<ConsultantsUnit> getData() {
        return data;
    }

    public void setData(ArrayList<ConsultantsUnit> data) {
        this.data = data;
    }

    /**
     * Static nested, so Jackson can create it without an enclosing ConsultantsModel instance. It
     * is Serializable, so it can travel inside the serializable model.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ConsultantsUnit implements Serializable {
        private static final long serialVersionUID = 6698443043931883497L;
        private String buildName;
        /**
         * Kept as a string, just as the JSON supplies it, and not parsed to a number.
         */
        private String count;
        private String groupId;
        private String name;
        /**
         * ChatActivity uses this as the number its title-bar phone button dials.
         */
        private String phone400;
        /**
         * ChatActivity uses this as the chat avatar URL.
         */
        private String picUrl;
        private String serviceNumber;
        private String uid;
        private String buildId;

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        /**
         * Declared after its accessors. It stays false when the JSON omits it.
         */
        private boolean online;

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
