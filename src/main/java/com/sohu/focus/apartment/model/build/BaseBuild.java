/*
 * Holds the basic fields of one building listing, filled through setters and read through getters,
 * and marked Serializable so it can be passed whole. The coordinate getters and the price getter
 * are not plain reads: when a field is empty they fill in a default and keep it, so every later
 * read sees that default.
 */
package com.sohu.focus.apartment.model.build;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseBuild implements Serializable {
    private int cityId;
    private int buildId;
    private int groupId;
    private String priceDesc;
    private int status;
    private String latitude;
    private String longitude;
    private String refPrice;
    private String name;

    /**
     * An empty or null latitude is replaced by "0.00" and stored in the field, so later reads and
     * serialization see that string rather than null.
     */
    public String getLatitude() {
        if (TextUtils.isEmpty(latitude)) {
            latitude = "0.00";
        }
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        if (TextUtils.isEmpty(longitude)) {
            longitude = "0.00";
        }
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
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


    public int getGroupId() {
        return groupId;
    }


    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }


    public String getPriceDesc() {
        return priceDesc;
    }


    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }


    /**
     * priceDesc wins whenever it is non-empty. Otherwise a refPrice of "0", null or empty is
     * replaced by the fixed pending-price text and stored. Example: priceDesc empty and refPrice
     * "0" returns the placeholder, and refPrice keeps it from then on.
     */
    public String getRefPrice() {
        if (!TextUtils.isEmpty(priceDesc)) {
            return priceDesc;
        }
        if ("0".equals(refPrice) || TextUtils.isEmpty(refPrice)) {
            refPrice = "价格待定";
        }
        return refPrice;
    }


    public void setRefPrice(String refPrice) {
        this.refPrice = refPrice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
