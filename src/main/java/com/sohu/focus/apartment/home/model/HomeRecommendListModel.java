/*
 * Holds the home-page recommendation response that Jackson binds from JSON. The outer model
 * carries one data object, which groups four lists (guide, house-looking, news and project
 * entries) plus a single operation entry. House-looking entries nest their own list of line items,
 * and the operation entry keeps an untyped payload whose meaning depends on its type string. Every
 * class is a plain bean whose getter and setter names decide the JSON keys. Every class also
 * ignores keys it does not declare, so extra server fields don't fail parsing. List fields start
 * empty and are handed out by reference.
 */
package com.sohu.focus.apartment.home.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @brief 首页推荐数据模块
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeRecommendListModel extends BaseModel {

    /**
     * Fixed so Java serialization of this model stays compatible between builds; changing it, or
     * any nested class's value, makes previously serialized instances fail to read back.
     */
    private static final long serialVersionUID = 1200370329273047005L;
    
    /**
     * Stays null until a data key is bound or setData is called, so callers must check it before
     * reaching any list.
     */
    private HomeRecommendListData data;

    public HomeRecommendListData getData() {
        return data;
    }

    public void setData(HomeRecommendListData data) {
        this.data = data;
    }
    
    /**
     * Each list field starts as an empty ArrayList, so a response that omits a key still yields an
     * empty list. A key present with JSON null goes through the setter and leaves that field null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeRecommendListData implements Serializable {
        
        private static final long serialVersionUID = 5300910371247830604L;
        
        private ArrayList<HomeGuideListItem> guideList = new ArrayList<>();
        
        private ArrayList<HomeHouseLookingListItem> houseLookingList = new ArrayList<>();
        
        private ArrayList<HomeNewsListItem> newsList = new ArrayList<>();
        
        private ArrayList<HomeProjectListItem> projectList = new ArrayList<>();
        
        /**
         * Unlike the lists it has no default, so it is null whenever the response carries no
         * operation key.
         */
        private HomeOprationItem operation;

        /**
         * Returns the stored list itself, not a copy; adding or removing entries changes this
         * model for every other holder of the same object, and the other list getters behave the
         * same way.
         */
        public ArrayList<HomeGuideListItem> getGuideList() {
            return guideList;
        }

        public void setGuideList(ArrayList<HomeGuideListItem> guideList) {
            this.guideList = guideList;
        }

        public ArrayList<HomeHouseLookingListItem> getHouseLookingList() {
            return houseLookingList;
        }

        public void setHouseLookingList(
                ArrayList<HomeHouseLookingListItem> houseLookingList) {
            this.houseLookingList = houseLookingList;
        }

        public ArrayList<HomeNewsListItem> getNewsList() {
            return newsList;
        }

        public void setNewsList(ArrayList<HomeNewsListItem> newsList) {
            this.newsList = newsList;
        }

        public ArrayList<HomeProjectListItem> getProjectList() {
            return projectList;
        }

        public void setProjectList(ArrayList<HomeProjectListItem> projectList) {
            this.projectList = projectList;
        }

        public HomeOprationItem getOperation() {
            return operation;
        }

        public void setOperation(HomeOprationItem operation) {
            this.operation = operation;
        }
        
    }
    
    /**
     * Its four string getters pass the field through CommonUtils.getDataNotNull. The tags getter,
     * and every getter on the other item classes, return the raw field, so whatever that helper
     * does to a value happens only in this class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeGuideListItem implements Serializable {
        
        private static final long serialVersionUID = 1992827249947126631L;
        
        private String guideId;
        
        private String picUrl;
        
        private String summary;
        
        private String title;
        
        private ArrayList<String> tags = new ArrayList<>();

        public String getGuideId() {
            // The setter stores the value unchanged, so the field itself may still be null; only
            // reads through these getters go through the helper.
            return CommonUtils.getDataNotNull(guideId);
        }

        public void setGuideId(String guideId) {
            this.guideId = guideId;
        }

        public String getPicUrl() {
            return CommonUtils.getDataNotNull(picUrl);
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getSummary() {
            return CommonUtils.getDataNotNull(summary);
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getTitle() {
            return CommonUtils.getDataNotNull(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }
    }
    
    /**
     * zebraProjectList holds HomeHouseLookLineItem elements. The JSON key comes from the accessor
     * names, not from the element class, so renaming getZebraProjectList or setZebraProjectList
     * breaks binding of the nested list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeHouseLookingListItem implements Serializable {
        
        private static final long serialVersionUID = -8188734781975685598L;

        /**
         * cityId appears both here and on each HomeHouseLookLineItem; the two are bound separately
         * and nothing here keeps them equal.
         */
        private String cityId;
        
        private String lineDesc;
        
        private String lineId;
        
        private String title;
        
        private ArrayList<HomeHouseLookLineItem> zebraProjectList = new ArrayList<>();

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getLineDesc() {
            return lineDesc;
        }

        public void setLineDesc(String lineDesc) {
            this.lineDesc = lineDesc;
        }

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ArrayList<HomeHouseLookLineItem> getZebraProjectList() {
            return zebraProjectList;
        }

        public void setZebraProjectList(
                ArrayList<HomeHouseLookLineItem> zebraProjectList) {
            this.zebraProjectList = zebraProjectList;
        }
    }
    
    /**
     * Bound from each element of a house-looking entry's zebraProjectList; every getter returns
     * the raw field, so absent keys read as null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeHouseLookLineItem implements Serializable {

        private static final long serialVersionUID = -6724901643645550267L;

        private String cityId;
        
        private String groupId;
        
        /**
         * lat and lng stay strings exactly as received. Nothing here parses or range-checks them,
         * so a caller converting them to numbers must handle null, empty or non-numeric text
         * itself.
         */
        private String lat;
        
        private String lng;
        
        private String projName;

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

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getProjName() {
            return projName;
        }

        public void setProjName(String projName) {
            this.projName = projName;
        }
        
    }
    
    /**
     * Every getter returns the raw field, so any key missing from the JSON reads as null here,
     * unlike the guide item's getters.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeNewsListItem implements Serializable {
        
        private static final long serialVersionUID = 3807888641246246561L;

        private String newsId;
        
        private String picUrl;
        
        private String summary;
        
        private String title;
        
        private String typeName;

        public String getNewsId() {
            return newsId;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
        
    }
    
    /**
     * Operation item of type "1": a picture ad and the page it opens.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeImageItem implements Serializable {
        
        private static final long serialVersionUID = -2379906114432051882L;
        
        /**
         * Neither field has a default, so both read as null when their keys are absent from the
         * payload.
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
     * Bound from the data object's operation key; type is the string a caller reads to decide how
     * to interpret data.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeOprationItem implements Serializable {
        
        private static final long serialVersionUID = 8167325185220843795L;

        private String type;
        
        /**
         * Declared as Object, so Jackson fills it with its untyped form: a LinkedHashMap for a
         * JSON object, an ArrayList for an array, or a String, number or boolean for a scalar. It
         * is never turned into HomeImageItem automatically; callers must check type and convert
         * the value themselves.
         */
        private Object data;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
    
    /**
     * Every field is a string except projTypeDescs, and each getter returns the raw field. Status,
     * price and tag values therefore reach callers as unparsed text, with null for any absent key.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeProjectListItem implements Serializable {
        
        private static final long serialVersionUID = -7844957773978267181L;

        private String cityId;
        
        private String circleName;
        
        private String districtName;
        
        private String projName;
        
        private String priceDesc;
        
        /**
         * Kept as an unparsed string; nothing here checks its format.
         */
        private String kftDate;
        
        private String discount;
        
        private String saleStatus;
        
        /**
         * The JSON key is phonrPrefix, taken from the accessor names, so that spelling must stay
         * on the field, getter and setter together for binding to work. phone is stored separately
         * and nothing here joins the two.
         */
        private String phonrPrefix;
        
        private String phone;
        
        private String discountTag;
        
        private String zhixiaoTag;
        
        private String redPacketTag;
        
        private String rentStatus;
        
        /**
         * Starts empty like the other lists, and getProjTypeDescs returns this same object, so
         * edits through the getter change the model.
         */
        private ArrayList<String> projTypeDescs = new ArrayList<>();
        
        private String groupId;
        
        private String picUrl;

        public String getCircleName() {
            return circleName;
        }

        public void setCircleName(String circleName) {
            this.circleName = circleName;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getKftDate() {
            return kftDate;
        }

        public void setKftDate(String kftDate) {
            this.kftDate = kftDate;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhonrPrefix() {
            return phonrPrefix;
        }

        public void setPhonrPrefix(String phonrPrefix) {
            this.phonrPrefix = phonrPrefix;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPriceDesc() {
            return priceDesc;
        }

        public void setPriceDesc(String priceDesc) {
            this.priceDesc = priceDesc;
        }

        public String getProjName() {
            return projName;
        }

        public void setProjName(String projName) {
            this.projName = projName;
        }

        public String getSaleStatus() {
            return saleStatus;
        }

        public void setSaleStatus(String saleStatus) {
            this.saleStatus = saleStatus;
        }

        public ArrayList<String> getProjTypeDescs() {
            return projTypeDescs;
        }

        public void setProjTypeDescs(ArrayList<String> projTypeDescs) {
            this.projTypeDescs = projTypeDescs;
        }

        public String getRedPacketTag() {
            return redPacketTag;
        }

        public void setRedPacketTag(String redPacketTag) {
            this.redPacketTag = redPacketTag;
        }

        public String getDiscountTag() {
            return discountTag;
        }

        public void setDiscountTag(String discountTag) {
            this.discountTag = discountTag;
        }

        public String getZhixiaoTag() {
            return zhixiaoTag;
        }

        public void setZhixiaoTag(String zhixiaoTag) {
            this.zhixiaoTag = zhixiaoTag;
        }

        public String getRentStatus() {
            return rentStatus;
        }

        public void setRentStatus(String rentStatus) {
            this.rentStatus = rentStatus;
        }
    }
}
