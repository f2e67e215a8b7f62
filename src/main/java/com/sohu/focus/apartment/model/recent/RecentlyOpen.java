/*
 * Extends SmallHouseType with extra project attributes, each filled by Jackson through the setters
 * below, with unknown keys skipped. It is also the element type of the data list in
 * NearbyListResponse.
 */
package com.sohu.focus.apartment.model.recent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RecentlyOpen extends SmallHouseType {

    private static final long serialVersionUID = 5926213467817747168L;
    private String constructType;
    private String decoLevel;
    /**
     * Both flags are ints, not booleans, so whatever number the response sends is stored as it is,
     * and a missing key leaves 0.
     */
    private int hasSalePermit;
    private int isSubway;
    private String projType;
    /**
     * Kept as text, so no parsing or range check happens here.
     */
    private String soilUseYears;
    private String discount;
    
    public String getConstructType() {
        return constructType;
    }
    
    public void setConstructType(String constructType) {
        this.constructType = constructType;
    }
    
    public String getDecoLevel() {
        return decoLevel;
    }
    
    public void setDecoLevel(String decoLevel) {
        this.decoLevel = decoLevel;
    }
    
    public int getHasSalePermit() {
        return hasSalePermit;
    }
    
    public void setHasSalePermit(int hasSalePermit) {
        this.hasSalePermit = hasSalePermit;
    }
    
    public int getIsSubway() {
        return isSubway;
    }
    
    public void setIsSubway(int isSubway) {
        this.isSubway = isSubway;
    }
    
    public String getProjType() {
        return projType;
    }
    
    public void setProjType(String projType) {
        this.projType = projType;
    }
    
    public String getSoilUseYears() {
        return soilUseYears;
    }
    
    public void setSoilUseYears(String soilUseYears) {
        this.soilUseYears = soilUseYears;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

}
