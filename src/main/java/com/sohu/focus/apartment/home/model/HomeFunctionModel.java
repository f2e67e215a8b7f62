/*
 * The list of home function entries parsed from JSON. The wrapper holds the entries, and each
 * entry carries its ids, pictures, name, sort order, timestamps, link and the two ints that pick
 * how it opens. Unknown keys are skipped, and nothing here sorts or checks the values.
 */
package com.sohu.focus.apartment.home.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The home page function menu: one entry per icon, in the order the server sorts them.
 * openType 1 opens the native screen named by typeId; any other openType opens url in a web page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeFunctionModel extends BaseModel {

    private static final long serialVersionUID = 7920561437725026113L;

    /**
     * Starts empty, so a reply without data gives no entries. An explicit JSON null replaces it
     * through the setter.
     */
    private ArrayList<HomeFunctionData> data = new ArrayList<HomeFunctionData>();

    public ArrayList<HomeFunctionData> getData() {
        return data;
    }

    public void setData(ArrayList<HomeFunctionData> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeFunctionData implements Serializable {

        private static final long serialVersionUID = -1571436207934588012L;

        /**
         * An int, unlike the string ids, so a missing key gives 0.
         */
        private int cityId;
        /**
         * Both timestamps are kept as the server's text and never parsed here.
         */
        private String createTime;
        /**
         * Two picture addresses are carried per entry, and nothing here chooses between them.
         */
        private String currentPicUrl;
        private String defaultPicUrl;
        private String id;
        private String name;
        /**
         * Defaults to 0 when the key is absent. Any value other than 1 counts as the web-page
         * case.
         */
        private int openType;
        /**
         * Held only as a number. The list keeps the order it had in the JSON.
         */
        private int sortId;
        private String updateTime;
        private String url;
        /**
         * Read only when openType is 1. A missing key gives 0.
         */
        private int typeId;

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCurrentPicUrl() {
            return currentPicUrl;
        }

        public void setCurrentPicUrl(String currentPicUrl) {
            this.currentPicUrl = currentPicUrl;
        }

        public String getDefaultPicUrl() {
            return defaultPicUrl;
        }

        public void setDefaultPicUrl(String defaultPicUrl) {
            this.defaultPicUrl = defaultPicUrl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOpenType() {
            return openType;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }

        public int getSortId() {
            return sortId;
        }

        public void setSortId(int sortId) {
            this.sortId = sortId;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }
    }
}
