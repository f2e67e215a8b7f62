/*
 * Binds a building-detail advertisement response from JSON to Java objects through Jackson. The
 * top-level model holds one data object. That object carries two separately parsed ad payloads,
 * ydtl and ydtw, and the ydtw payload embeds a building summary typed as AsyBuildDetailHouses.
 * Each class is a plain bean whose getter and setter names decide the JSON keys it binds. The
 * nested classes are static, which lets Jackson create them without an outer instance, and each is
 * Serializable with its own fixed serialVersionUID.
 */
package com.sohu.focus.apartment.advertisement.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ignoreUnknown covers this class only, so each nested class repeats the annotation; with it,
 * unexpected keys inside data, ydtl, ydtw or build are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdBuildingDetailModel extends BaseModel {
    /**
     * Kept fixed so that Java deserialization of earlier stored instances still works; changing it
     * makes those streams fail with an InvalidClassException.
     */
    private static final long serialVersionUID = -708130867996797513L;
    /**
     * Bound from the JSON key data; it stays null when that key is absent or null, so callers must
     * check it before reaching ydtl or ydtw.
     */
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
        /**
         * Each Serializable class is versioned on its own, so this nested type needs its own UID,
         * separate from the outer model's.
         */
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
        /**
         * picUrl, title and url are stored as raw strings with no format checks; each stays null
         * when its key is absent.
         */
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

        /**
         * No range check is applied, so any integer the server sends, including unexpected codes,
         * reaches callers unchanged.
         */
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
         * Uses the nested AsyBuildDetailHouses type, not the BuildSearchModel type used by the
         * list ad. Field changes there alter what this ad parses.
         */
        private AsyBuildDetailHouses build;
        /**
         * buildId, cityId and type default to 0 when absent, while url and ad_pv stay null.
         */
        private int buildId;
        private int cityId;
        private int type;
        private String ad_pv;
        private String url;

        /**
         * Returns null when the build key is missing; the int buildId of this class is a separate
         * JSON key and is not read from build.
         */
        public AsyBuildDetailHouses getBuild() {
            return build;
        }

        public void setBuild(AsyBuildDetailHouses build) {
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


        /**
         * The same naming rule as in the ydtl class applies: these accessor names bind the JSON
         * key ad_pv.
         */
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

    /**
     * One building of a related-buildings list or of the detail ad.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AsyBuildDetailHouses implements Serializable {
        private static final long serialVersionUID = 3260584923711842150L;
        /**
         * Ids here are Strings, while AdBuildingDetailYDTW holds buildId and cityId as int;
         * Jackson's default coercion turns a JSON number such as 123 into "123", so comparing the
         * two needs a conversion.
         */
        private String buildId;
        private String cityId;
        private String groupId;
        private String name;
        private String mainPic;
        private String priceDesc;
        private String saleStatus;
        private String rentStatus;
        private String kftDate;
        private String redPakt;
        private String redPaktTag;
        private String discount;
        private String zhixiaoTag;
        private String phonePrefix;
        private String phone;
        private String district;
        private String areaName;
        /**
         * Starts as an empty list, so a missing key gives size 0 rather than null; an explicit
         * JSON null still goes through the setter and leaves the field null.
         */
        private ArrayList<String> projTypeDescs = new ArrayList<String>();

        public String getBuildId() {
            return buildId;
        }

        public void setBuildId(String buildId) {
            this.buildId = buildId;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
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

        public String getMainPic() {
            return mainPic;
        }

        public void setMainPic(String mainPic) {
            this.mainPic = mainPic;
        }

        public String getPriceDesc() {
            return priceDesc;
        }

        public void setPriceDesc(String priceDesc) {
            this.priceDesc = priceDesc;
        }

        public String getSaleStatus() {
            return saleStatus;
        }

        public void setSaleStatus(String saleStatus) {
            this.saleStatus = saleStatus;
        }

        public String getRentStatus() {
            return rentStatus;
        }

        public void setRentStatus(String rentStatus) {
            this.rentStatus = rentStatus;
        }

        public String getKftDate() {
            return kftDate;
        }

        public void setKftDate(String kftDate) {
            this.kftDate = kftDate;
        }

        public String getRedPakt() {
            return redPakt;
        }

        public void setRedPakt(String redPakt) {
            this.redPakt = redPakt;
        }

        public String getRedPaktTag() {
            return redPaktTag;
        }

        public void setRedPaktTag(String redPaktTag) {
            this.redPaktTag = redPaktTag;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getZhixiaoTag() {
            return zhixiaoTag;
        }

        public void setZhixiaoTag(String zhixiaoTag) {
            this.zhixiaoTag = zhixiaoTag;
        }

        public String getPhonePrefix() {
            return phonePrefix;
        }

        public void setPhonePrefix(String phonePrefix) {
            this.phonePrefix = phonePrefix;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        /**
         * Returns the stored list itself, not a copy, so adding to or removing from the result
         * changes this object.
         */
        public ArrayList<String> getProjTypeDescs() {
            return projTypeDescs;
        }

        /**
         * Stores the given reference as is, so later changes to the passed list show up here, and
         * passing null replaces the empty default.
         */
        public void setProjTypeDescs(ArrayList<String> projTypeDescs) {
            this.projTypeDescs = projTypeDescs;
        }
    }
}
