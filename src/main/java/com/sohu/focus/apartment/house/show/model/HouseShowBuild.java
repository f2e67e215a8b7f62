/*
 * Holds one intended-property entry from a request, extending BaseBuild with string fields that
 * Jackson can fill through the setters while skipping unknown JSON keys. Every value, counts and
 * coordinates included, is stored as a string with no parsing. Only the latitude and longitude
 * getters do more than return the field: they turn an empty value into "0.00" and store it.
 */
package com.sohu.focus.apartment.house.show.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseBuild;

/**
 * 意向楼盘列表，请求意向楼盘的model
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseShowBuild extends BaseBuild {

    /**
     * Version id for Java serialization; changing it makes instances serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = 8877167586888370743L;

    private String mainPic;// 主图

    private String projLabel;// 楼盘标签

    private String timeToSale;

    /**
     * Stored without parsing; a caller that needs a number must convert it and handle null or
     * non-numeric text.
     */
    private String price;
    
    private String phone;// 电话号

    private String discount;// 折扣信息

    private String recommendReason;// 推荐理由

    private String address;// 地址

    private String cityName;// 城市名字

    private String cityPrefix;// 城市简称

    private String lineId;// 线路id

    private String gift;

    private String discountMsg;

    /**
     * Coordinates are strings; an empty value becomes "0.00" in the getter, not when it is set.
     */
    private String lat;// 纬度
    private String lng;// 经度

    private String projId;
    
    private String trait;// 特征

    private String place;

    private String phone400;

    private String recommendMsg;

    /**
     * Counts are strings as well, so a missing count stays null rather than zero.
     */
    private String joinNums;// 报名人数

    private String showNums;// 看房人数

    private String model;

    private String sortOrder;
    
    private String picPath;
    
    private String fav;

    // 楼盘图片
    public String getMainPic() {
        return mainPic;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    // 楼盘推荐理由
    public String getRecommendReason() {
        return recommendReason;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    // 楼盘地址
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    // 楼盘所在的城市名称
    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    // 楼盘所在的城市简称
    public String getCityPrefix() {
        return cityPrefix;
    }

    public void setCityPrefix(String cityPrefix) {
        this.cityPrefix = cityPrefix;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    // 楼盘价格
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    // 楼盘折扣信息
    public String getDiscountMsg() {
        return discountMsg;
    }

    public void setDiscountMsg(String discountMsg) {
        this.discountMsg = discountMsg;
    }

    // 纬度，为空时返回"0.00"
    public String getLat() {
        // TextUtils.isEmpty is true for both null and "", so either becomes "0.00"; the default is
        // written back to the field, so from then on the getter returns "0.00" until setLat
        // supplies another value.
        if (TextUtils.isEmpty(lat)) {
            lat = "0.00";
        }
        return lat;
    }

    /**
     * Takes null or empty as given; the default is only applied on the next getLat call.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    // 经度，为空时返回"0.00"
    public String getLng() {
        // Same stored default as getLat, applied to the longitude.
        if (TextUtils.isEmpty(lng)) {
            lng = "0.00";
        }
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getProjId() {
        return projId;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public String getTrait() {
        return trait;
    }

    public void setTrait(String trait) {
        this.trait = trait;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPhone400() {
        return phone400;
    }

    public void setPhone400(String phone400) {
        this.phone400 = phone400;
    }

    public String getRecommendMsg() {
        return recommendMsg;
    }

    public void setRecommendMsg(String recommendMsg) {
        this.recommendMsg = recommendMsg;
    }

    // projLabel楼盘标签
    public String getProjLabel() {
        return projLabel;
    }

    public void setProjLabel(String projLabel) {
        this.projLabel = projLabel;
    }

    public String getJoinNums() {
        return joinNums;
    }

    public void setJoinNums(String joinNums) {
        this.joinNums = joinNums;
    }

    public String getShowNums() {
        return showNums;
    }

    public void setShowNums(String showNums) {
        this.showNums = showNums;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTimeToSale() {
        return timeToSale;
    }

    public void setTimeToSale(String timeToSale) {
        this.timeToSale = timeToSale;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

}
