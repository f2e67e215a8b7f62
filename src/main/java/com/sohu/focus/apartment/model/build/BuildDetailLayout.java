/*
 * Models the floor-plan part of a building's details: overall layout and picture counts, plus a
 * list of layout groups. Each group has a key, a first picture, an area range and its own picture
 * entries. Jackson fills the groups and their picture entries, ignoring unknown properties.
 * getTypeString turns a group's key into a display label, and getValidDetails returns the groups
 * worth showing by dropping those whose own picture count is zero.
 */
package com.sohu.focus.apartment.model.build;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildDetailLayout extends BaseModel {

    private static final long serialVersionUID = -5652764633256227868L;
    private int layoutCount;
    private int picCount;
    /**
     * Starts as an empty list, so getValidDetails works on a fresh object with no details and then
     * returns an empty list.
     */
    private ArrayList<BuildLayoutType> details = new ArrayList<BuildDetailLayout.BuildLayoutType>();

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildLayoutType implements Serializable {
        private static final long serialVersionUID = 4659631701137017878L;

        private String firstPicUrl;
        /**
         * Holds the room count for 1 to 9, -1 for the main layouts, and any other value for other
         * layouts, as read by getTypeString.
         */
        private int key;
        private int picCount;
        /**
         * minArea and maxArea are whole numbers, and the class does not check that minArea is at
         * most maxArea.
         */
        private int minArea;
        private int maxArea;
        private ArrayList<BuildLayoutTypePicInfo> picInfos = new ArrayList<BuildDetailLayout.BuildLayoutTypePicInfo>();


        public String getFirstPicUrl() {
            return firstPicUrl;
        }


        public void setFirstPicUrl(String firstPicUrl) {
            this.firstPicUrl = firstPicUrl;
        }

        public int getKey() {
            return key;
        }


        public void setKey(int key) {
            this.key = key;
        }

        public int getPicCount() {
            return picCount;
        }

        public void setPicCount(int picCount) {
            this.picCount = picCount;
        }

        public int getMinArea() {
            return minArea;
        }

        public void setMinArea(int minArea) {
            this.minArea = minArea;
        }

        public int getMaxArea() {
            return maxArea;
        }

        public void setMaxArea(int maxArea) {
            this.maxArea = maxArea;
        }

        public ArrayList<BuildLayoutTypePicInfo> getPicInfos() {
            return picInfos;
        }

        public void setPicInfos(ArrayList<BuildLayoutTypePicInfo> picInfos) {
            this.picInfos = picInfos;
        }

        /**
         * Maps key to a Chinese label: 1 to 9 give the matching N-bedroom label, -1 gives the
         * main-layout label, and every other key, such as 0 or 10, falls to the other-layout
         * label. Example: key 3 returns "三居室".
         */
        public String getTypeString() {
            String typeString;
            switch (key) {
                case 1:
                    typeString = "一居室";
                    break;
                case 2:
                    typeString = "二居室";
                    break;
                case 3:
                    typeString = "三居室";
                    break;
                case 4:
                    typeString = "四居室";
                    break;
                case 5:
                    typeString = "五居室";
                    break;
                case 6:
                    typeString = "六居室";
                    break;
                case 7:
                    typeString = "七居室";
                    break;
                case 8:
                    typeString = "八居室";
                    break;
                case 9:
                    typeString = "九居室";
                    break;
                case -1:
                    typeString = "主力户型";
                    break;
                default:
                    typeString = "其他户型";
                    break;
            }
            return typeString;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildLayoutTypePicInfo implements Serializable {
        private static final long serialVersionUID = 4651631701137017878L;
        /**
         * Each text field starts as the empty string, so a property missing from the JSON reads as
         * "" rather than null. An explicit null in the JSON or a setter call can still set null.
         */
        private String layoutDesc = "";
        private String picUrl = "";
        private String layoutLable = "";
        private String buildArea = "";

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getLayoutDesc() {
            return layoutDesc;
        }

        public void setLayoutDesc(String layoutDesc) {
            this.layoutDesc = layoutDesc;
        }

        public String getLayoutLable() {
            return layoutLable;
        }

        public void setLayoutLable(String layoutLable) {
            this.layoutLable = layoutLable;
        }

        public String getBuildArea() {
            return buildArea;
        }

        public void setBuildArea(String buildArea) {
            this.buildArea = buildArea;
        }

    }

    public int getLayoutCount() {
        return layoutCount;
    }

    public void setLayoutCount(int layoutCount) {
        this.layoutCount = layoutCount;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    public ArrayList<BuildLayoutType> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<BuildLayoutType> details) {
        this.details = details;
    }

    /**
     * Builds a new list on each call, keeps the original order and leaves details untouched.
     * Example: groups with picture counts 4, 0 and 2 give a list of the first and third. The outer
     * picCount is not consulted.
     */
    public ArrayList<BuildLayoutType> getValidDetails() {
        ArrayList<BuildLayoutType> validDetails = new ArrayList<BuildLayoutType>();
        for (BuildLayoutType detail : details) {
            if (detail.getPicCount() == 0) {
                continue;
            } else {
                validDetails.add(detail);
            }
        }
        return validDetails;
    }
}
