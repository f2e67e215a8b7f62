/*
 * The home page reply. Its data object holds five lists, one per home section, and each section's
 * entry is a small Serializable record of display strings. All lists start empty, so a city that
 * lacks a section gives an empty list. Unknown keys are ignored throughout, and every value is
 * kept as sent, with no parsing or checks.
 */
package com.sohu.focus.apartment.home.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Home page operation data: top carousel, operation entries, picture ads, feature tags and
 * headlines. The data is Serializable, as HomeMainActivity hands it to the home fragment in a
 * Bundle.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MainHomeModel extends BaseModel {

    /**
     * A fixed serialization id, so a Bundle written by one build of the app reads back as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 4409361523778102519L;

    /**
     * Null when the reply has no data key. Only the lists inside have defaults.
     */
    private MainHomeData data;

    public MainHomeData getData() {
        return data;
    }

    public void setData(MainHomeData data) {
        this.data = data;
    }

    /**
     * Operation data of the home page for one city.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MainHomeData implements Serializable {

        private static final long serialVersionUID = -6893520144378151302L;

        /**
         * The JSON keys are the field names: topic, activity, picAd, specialTag and focusFirst.
         * Each list starts empty, and an explicit JSON null replaces it through its setter.
         */
        private ArrayList<TopModel> topic = new ArrayList<TopModel>();
        /**
         * Entries keep the order of the JSON array.
         */
        private ArrayList<HomeAcitiveOperatingData> activity = new ArrayList<HomeAcitiveOperatingData>();
        /**
         * Nothing here limits the count to fit the grid, so the view decides how many entries it
         * shows.
         */
        private ArrayList<HomePicAdData> picAd = new ArrayList<HomePicAdData>();
        private ArrayList<HomeSpecialTagData> specialTag = new ArrayList<HomeSpecialTagData>();
        /**
         * Keeps the order the JSON gives.
         */
        private ArrayList<HomeFocusFirstData> focusFirst = new ArrayList<HomeFocusFirstData>();

        /**
         * Returns the stored list itself, so changes made by the caller change this model.
         */
        public ArrayList<TopModel> getTopic() {
            return topic;
        }

        public void setTopic(ArrayList<TopModel> topic) {
            this.topic = topic;
        }

        public ArrayList<HomeAcitiveOperatingData> getActivity() {
            return activity;
        }

        public void setActivity(ArrayList<HomeAcitiveOperatingData> activity) {
            this.activity = activity;
        }

        public ArrayList<HomePicAdData> getPicAd() {
            return picAd;
        }

        public void setPicAd(ArrayList<HomePicAdData> picAd) {
            this.picAd = picAd;
        }

        public ArrayList<HomeSpecialTagData> getSpecialTag() {
            return specialTag;
        }

        public void setSpecialTag(ArrayList<HomeSpecialTagData> specialTag) {
            this.specialTag = specialTag;
        }

        public ArrayList<HomeFocusFirstData> getFocusFirst() {
            return focusFirst;
        }

        public void setFocusFirst(ArrayList<HomeFocusFirstData> focusFirst) {
            this.focusFirst = focusFirst;
        }
    }

    /**
     * One picture of the top carousel; ad_pv is the show-report url.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TopModel implements Serializable {

        private static final long serialVersionUID = 2261789364410512617L;

        /**
         * Four strings, each null when its key is absent.
         */
        private String picUrl;
        private String url;
        private String title;
        /**
         * Jackson derives the key "ad_pv" from getAd_pv, so the underscore name must match the
         * JSON.
         */
        private String ad_pv;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAd_pv() {
            return ad_pv;
        }

        public void setAd_pv(String ad_pv) {
            this.ad_pv = ad_pv;
        }
    }

    /**
     * One operation entry (picture, title, description, link).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeAcitiveOperatingData implements Serializable {

        private static final long serialVersionUID = -2810427619025388316L;

        /**
         * Four strings, each null when its key is absent.
         */
        private String title;
        /**
         * The JSON key is "descr", not "description".
         */
        private String descr;
        private String photoUrl;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescr() {
            return descr;
        }

        public void setDescr(String descr) {
            this.descr = descr;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One picture ad of the two-by-two grid.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomePicAdData implements Serializable {

        private static final long serialVersionUID = 5173398816265020437L;

        /**
         * The keys are "pic" and "link". Both are null when absent.
         */
        private String pic;
        private String link;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * One feature tag; color is "#RRGGBB".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeSpecialTagData implements Serializable {

        private static final long serialVersionUID = 8870416712085327451L;

        /**
         * Five strings, each null when its key is absent.
         */
        private String id;
        private String title;
        private String titleDesc;
        private String pic;
        /**
         * Kept as text. Turning it into a colour is left to the caller, and a missing key leaves
         * it null.
         */
        private String color;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleDesc() {
            return titleDesc;
        }

        public void setTitleDesc(String titleDesc) {
            this.titleDesc = titleDesc;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    /**
     * One headline of the scrolling top line.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeFocusFirstData implements Serializable {

        private static final long serialVersionUID = -4420316297465186211L;

        /**
         * The keys are "title" and "link". Both are null when absent.
         */
        private String title;
        private String link;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * One entry of the affiliate station grid.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeFuctionListData implements Serializable {

        /**
         * A fixed serialization id, the same as for the other records.
         */
        private static final long serialVersionUID = 3397020135781164380L;

        /**
         * The only field, and an int, so a missing key gives 0.
         */
        private int funcId;

        public int getFuncId() {
            return funcId;
        }

        public void setFuncId(int funcId) {
            this.funcId = funcId;
        }
    }
}
