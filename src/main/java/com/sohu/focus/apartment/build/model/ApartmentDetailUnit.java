/*
 * Maps a JSON response onto a wrapper that carries one ApartmentDetailData payload. That payload
 * in turn nests lists of BuildingParam and HouseResource, a HouseLookingGroupParam, a
 * BuyingGroupParam, a string map, and lists of strings and doubles. Jackson fills the objects
 * through the setters, and the class-level ignoreUnknown annotations let the JSON carry keys with
 * no matching setter without failing. Readers use the getters: most String getters pass the value
 * through CommonUtils.getDataNotNull, while HouseResource returns its raw fields. The wrapper's
 * gc() cascades into the payload's gc(), which empties and drops most collections, so it is meant
 * as the last call on a detail object; afterwards getData() returns null.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Unknown JSON keys at this level are skipped instead of raising an error, so extra response
 * fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApartmentDetailUnit extends BaseModel {
    
    /**
     * Fixed so that a serialized instance stays readable after recompiling, as long as the field
     * layout stays compatible; change it only when the fields change incompatibly.
     */
    private static final long serialVersionUID = 7626242719625736439L;
    
    /**
     * Sole payload; stays null until Jackson or setData assigns it, and gc() sets it back to null.
     */
    private ApartmentDetailData data;

    public ApartmentDetailData getData() {
        return data;
    }

    /**
     * Stores the reference as given, so a later gc() clears the collections of that same object,
     * even if the caller still holds it.
     */
    public void setData(ApartmentDetailData data) {
        this.data = data;
    }
    
    /**
     * Null-safe, so a second call, or a call before data is set, does nothing. Any caller still
     * holding the ApartmentDetailData reference sees its collections emptied and nulled, because
     * gc() acts on the shared object, not a copy.
     */
    public void gc(){
        if(data != null){
            data.gc();
            data = null;
        }
    }
    
    /**
     * Payload of the response. Primitive fields read as 0 or false when the JSON omits them. The
     * collection fields start as empty instances, so a missing array reads as an empty list rather
     * than null, until gc() runs or a setter stores null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ApartmentDetailData implements Serializable{
        
        private static final long serialVersionUID = 6185619840240388437L;

        private int buildId;
        
        /**
         * The underscore also appears in getUnits_Count/setUnits_Count, and Jackson derives the
         * JSON key from those accessor names, so renaming either accessor changes which key is
         * bound.
         */
        private int units_Count;
        
        private int allPrice;
        
        private String allPriceDesc;
        
        private int bedroom;
        
        private String buildArea;
        
        private String buildName;
        
        private String directionDesc;
        
        private String downPaymentDescDown;
        
        private String downPaymentDescUp;
        
        private int groupId;
        
        private String interestPaymentDesc;
        
        private String layoutClass;
        
        private int layoutId;
        
        private String layoutName;
        
        private String loanDesc;
        
        /**
         * Like every int field here, a missing value reads as 0, and nothing in this class tells
         * an absent value from a real zero.
         */
        private int loanYears;
        
        private String monthlyPaymentDesc;
        
        private int price;
        private String priceDesc;
        private boolean prime;
        private String rateDesc;
        private String remark;
        private int saleStatus;
        private String sharedDesc;
        private String sharedUrl;
        /**
         * Returned by reference from getAnalysis, so a caller that mutates the returned map
         * changes this object; gc() clears it and sets it to null.
         */
        private Map<String,String> analysis = new HashMap<String,String>();
        private ArrayList<BuildingParam> buildings = new ArrayList<ApartmentDetailUnit.BuildingParam>();
        
        /**
         * Left null when the JSON has no such object, so callers must check getHouseLookingGroup()
         * before reading its fields; the same holds for buyingGroup.
         */
        private HouseLookingGroupParam houseLookingGroup;
        
        private BuyingGroupParam buyingGroup;
        
        /**
         * Both lists are handed out live by their getters, and gc() empties and nulls them.
         */
        private ArrayList<String> picUrls = new ArrayList<String>();
        private ArrayList<String> tags = new ArrayList<String>();
        private ArrayList<Double> pieRate = new ArrayList<Double>();

        private String phone;
        private String phonePrefix;
        
        /**
         * Not touched by gc(), so it keeps its entries and stays non-null after gc(), while the
         * other collections become null.
         */
        private ArrayList<HouseResource> houseLists=new ArrayList<ApartmentDetailUnit.HouseResource>();
        
        private String fav;
        
        public int getUnits_Count() {
            return units_Count;
        }
        
        public void setUnits_Count(int units_Count) {
            this.units_Count = units_Count;
        }
        
        public ArrayList<HouseResource> getHouseLists() {
            return houseLists;
        }
        
        public void setHouseLists(ArrayList<HouseResource> houseLists) {
            this.houseLists = houseLists;
        }
        
        /**
         * Each collection is cleared before it is nulled, so any other holder of the same list or
         * map instance also sees it empty, whether it came in through a setter or out through a
         * getter. The null checks let gc() run twice, or after a setter stored null, without
         * throwing. Scalar fields, the strings and houseLists are left unchanged. After gc(),
         * getAnalysis, getBuildings, getPicUrls, getTags and getPieRate return null, so callers
         * must null-check them once gc() has run.
         */
        public void gc(){
            if(analysis != null){
                analysis.clear();
                analysis = null;
            }
            if(buildings != null){
                buildings.clear();
                buildings = null;
            }
            // The two group objects hold no collections, so gc() only drops the references to
            // them.
            houseLookingGroup = null;
            buyingGroup = null;
            if(picUrls != null){
                picUrls.clear();
                picUrls = null;
            }
            if(tags != null){
                tags.clear();
                tags = null;
            }
            if(pieRate != null){
                pieRate.clear();
                pieRate = null;
            }
        }
        
        /**
         * String getters here go through CommonUtils.getDataNotNull instead of returning the
         * field, unlike the int and boolean getters. What a caller sees for an absent string is
         * therefore decided by that helper, not by this class.
         */
        public String getFav() {
            return CommonUtils.getDataNotNull(fav);
        }

        public void setFav(String fav) {
            this.fav = fav;
        }
        
        public Map<String, String> getAnalysis() {
            return analysis;
        }

        public void setAnalysis(Map<String, String> analysis) {
            this.analysis = analysis;
        }

        public ArrayList<BuildingParam> getBuildings() {
            return buildings;
        }

        /**
         * Replaces the default empty list; passing null makes getBuildings return null and makes
         * gc() skip the list.
         */
        public void setBuildings(ArrayList<BuildingParam> buildings) {
            this.buildings = buildings;
        }

        public HouseLookingGroupParam getHouseLookingGroup() {
            return houseLookingGroup;
        }

        public void setHouseLookingGroup(HouseLookingGroupParam houseLookingGroup) {
            this.houseLookingGroup = houseLookingGroup;
        }

        public BuyingGroupParam getBuyingGroup() {
            return buyingGroup;
        }

        public void setBuyingGroup(BuyingGroupParam buyingGroup) {
            this.buyingGroup = buyingGroup;
        }

        public ArrayList<String> getPicUrls() {
            return picUrls;
        }

        public void setPicUrls(ArrayList<String> picUrls) {
            this.picUrls = picUrls;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }

        public int getAllPrice() {
            return allPrice;
        }
        public void setAllPrice(int allPrice) {
            this.allPrice = allPrice;
        }
        public String getAllPriceDesc() {
            return CommonUtils.getDataNotNull(allPriceDesc);
        }
        public void setAllPriceDesc(String allPriceDesc) {
            this.allPriceDesc = allPriceDesc;
        }
        public int getBedroom() {
            return bedroom;
        }
        public void setBedroom(int bedroom) {
            this.bedroom = bedroom;
        }

        public String getBuildArea() {
            return CommonUtils.getDataNotNull(buildArea);
        }
        public void setBuildArea(String buildArea) {
            this.buildArea = buildArea;
        }
        public String getBuildName() {
            return CommonUtils.getDataNotNull(buildName);
        }
        public void setBuildName(String buildName) {
            this.buildName = buildName;
        }
        public String getDirectionDesc() {
            return CommonUtils.getDataNotNull(directionDesc);
        }
        public void setDirectionDesc(String directionDesc) {
            this.directionDesc = directionDesc;
        }
        public String getDownPaymentDescDown() {
            return CommonUtils.getDataNotNull(downPaymentDescDown);
        }
        public void setDownPaymentDescDown(String downPaymentDescDown) {
            this.downPaymentDescDown = downPaymentDescDown;
        }
        public String getDownPaymentDescUp() {
            return CommonUtils.getDataNotNull(downPaymentDescUp);
        }
        public void setDownPaymentDescUp(String downPaymentDescUp) {
            this.downPaymentDescUp = downPaymentDescUp;
        }
        public int getGroupId() {
            return groupId;
        }
        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }
        public String getInterestPaymentDesc() {
            return CommonUtils.getDataNotNull(interestPaymentDesc);
        }
        public void setInterestPaymentDesc(String interestPaymentDesc) {
            this.interestPaymentDesc = interestPaymentDesc;
        }
        public String getLayoutClass() {
            return CommonUtils.getDataNotNull(layoutClass);
        }
        public void setLayoutClass(String layoutClass) {
            this.layoutClass = layoutClass;
        }
        public int getLayoutId() {
            return layoutId;
        }
        public void setLayoutId(int layoutId) {
            this.layoutId = layoutId;
        }
        public String getLayoutName() {
            return CommonUtils.getDataNotNull(layoutName);
        }
        public void setLayoutName(String layoutName) {
            this.layoutName = layoutName;
        }
        public String getLoanDesc() {
            return CommonUtils.getDataNotNull(loanDesc);
        }
        public void setLoanDesc(String loanDesc) {
            this.loanDesc = loanDesc;
        }
        public int getLoanYears() {
            return loanYears;
        }
        public void setLoanYears(int loanYears) {
            this.loanYears = loanYears;
        }
        public String getMonthlyPaymentDesc() {
            return CommonUtils.getDataNotNull(monthlyPaymentDesc);
        }
        public void setMonthlyPaymentDesc(String monthlyPaymentDesc) {
            this.monthlyPaymentDesc = monthlyPaymentDesc;
        }
        public int getPrice() {
            return price;
        }
        public void setPrice(int price) {
            this.price = price;
        }
        public String getPriceDesc() {
            return CommonUtils.getDataNotNull(priceDesc);
        }
        public void setPriceDesc(String priceDesc) {
            this.priceDesc = priceDesc;
        }
        /**
         * The is- prefix on a boolean getter makes Jackson bind this pair to a property named
         * prime.
         */
        public boolean isPrime() {
            return prime;
        }
        public void setPrime(boolean prime) {
            this.prime = prime;
        }
        public String getRateDesc() {
            return CommonUtils.getDataNotNull(rateDesc);
        }
        public void setRateDesc(String rateDesc) {
            this.rateDesc = rateDesc;
        }
        public String getRemark() {
            return CommonUtils.getDataNotNull(remark);
        }
        public void setRemark(String remark) {
            this.remark = remark;
        }
        public int getSaleStatus() {
            return saleStatus;
        }
        public void setSaleStatus(int saleStatus) {
            this.saleStatus = saleStatus;
        }
        public String getSharedDesc() {
            return CommonUtils.getDataNotNull(sharedDesc);
        }
        public void setSharedDesc(String sharedDesc) {
            this.sharedDesc = sharedDesc;
        }
        public String getSharedUrl() {
            return CommonUtils.getDataNotNull(sharedUrl);
        }
        public void setSharedUrl(String sharedUrl) {
            this.sharedUrl = sharedUrl;
        }
        public String getPhone() {
            return CommonUtils.getDataNotNull(phone);
        }
        public void setPhone(String phone) {
            this.phone = phone;
        }
        public String getPhonePrefix() {
            return CommonUtils.getDataNotNull(phonePrefix);
        }
        public void setPhonePrefix(String phonePrefix) {
            this.phonePrefix = phonePrefix;
        }
        /**
         * Returns the live list. A Double element is null where the JSON array held null, so
         * unboxing while summing or drawing needs a check.
         */
        public ArrayList<Double> getPieRate() {
            return pieRate;
        }
        public void setPieRate(ArrayList<Double> pieRate) {
            this.pieRate = pieRate;
        }
        public int getBuildId() {
            return buildId;
        }
        public void setBuildId(int buildId) {
            this.buildId = buildId;
        }
    }
    
    /**
     * Nested object bound from the payload's houseLookingGroup key. Every getter passes its field
     * through CommonUtils.getDataNotNull, and the payload's gc() drops the whole object rather
     * than clearing it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseLookingGroupParam implements Serializable{

        private static final long serialVersionUID = 1589685176050582281L;

        /**
         * Kept as the String received; no date parsing happens in this class.
         */
        private String applyEndDate;
        private String lineId;
        private String signUpNum;
        private String subTitle;
        private String title;
        
        public String getApplyEndDate() {
            return CommonUtils.getDataNotNull(applyEndDate);
        }
        public void setApplyEndDate(String applyEndDate) {
            this.applyEndDate = applyEndDate;
        }
        public String getLineId() {
            return CommonUtils.getDataNotNull(lineId);
        }
        public void setLineId(String lineId) {
            this.lineId = lineId;
        }
        public String getSignUpNum() {
            return CommonUtils.getDataNotNull(signUpNum);
        }
        public void setSignUpNum(String signUpNum) {
            this.signUpNum = signUpNum;
        }
        public String getSubTitle() {
            return CommonUtils.getDataNotNull(subTitle);
        }
        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
        public String getTitle() {
            return CommonUtils.getDataNotNull(title);
        }
        public void setTitle(String title) {
            this.title = title;
        }
    }
    
    
    /**
     * Nested object bound from the payload's buyingGroup key. Apart from activeEnd, every field is
     * a String read through CommonUtils.getDataNotNull.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuyingGroupParam implements Serializable{

        private static final long serialVersionUID = 7280002965431154830L;

        private String activeDesc;
        /**
         * The only numeric field of this type; a missing value reads as 0L, and getActiveEnd
         * returns it unconverted.
         */
        private long activeEnd;
        private String activeId;
        private String activeName;
        private String activeTitle;
        private String address;
        private String avgPrice;
        /**
         * Held as a String here, while ApartmentDetailData keeps buildId and groupId as int, so
         * comparing the two needs a conversion on one side.
         */
        private String buildId;
        private String buildName;
        private String govLocateId;
        private String govLocateName;
        private String groupId;
        private String houseNum;

        private String ifBuy;
        
        private String orderActivityNo;
        
        private String photo;
        private String status;
        private String totalSignupCount;
        
        public String getStatus() {
            return CommonUtils.getDataNotNull(status);
        }
        public void setStatus(String status) {
            this.status = status;
        }
        public String getTotalSignupCount() {
            return CommonUtils.getDataNotNull(totalSignupCount);
        }
        public void setTotalSignupCount(String totalSignupCount) {
            this.totalSignupCount = totalSignupCount;
        }
        public String getOrderActivityNo() {
            return CommonUtils.getDataNotNull(orderActivityNo);
        }
        public void setOrderActivityNo(String orderActivityNo) {
            this.orderActivityNo = orderActivityNo;
        }
        public String getIfBuy() {
            return CommonUtils.getDataNotNull(ifBuy);
        }
        public void setIfBuy(String ifBuy) {
            this.ifBuy = ifBuy;
        }
        public String getAddress() {
            return CommonUtils.getDataNotNull(address);
        }
        public void setAddress(String address) {
            this.address = address;
        }
        public String getAvgPrice() {
            return CommonUtils.getDataNotNull(avgPrice);
        }
        public void setAvgPrice(String avgPrice) {
            this.avgPrice = avgPrice;
        }
        public String getGovLocateId() {
            return CommonUtils.getDataNotNull(govLocateId);
        }
        public void setGovLocateId(String govLocateId) {
            this.govLocateId = govLocateId;
        }
        public String getGovLocateName() {
            return CommonUtils.getDataNotNull(govLocateName);
        }
        public void setGovLocateName(String govLocateName) {
            this.govLocateName = govLocateName;
        }
        public String getHouseNum() {
            return CommonUtils.getDataNotNull(houseNum);
        }
        public void setHouseNum(String houseNum) {
            this.houseNum = houseNum;
        }
        public String getBuildName() {
            return CommonUtils.getDataNotNull(buildName);
        }
        public void setBuildName(String buildName) {
            this.buildName = buildName;
        }
        public String getPhoto() {
            return CommonUtils.getDataNotNull(photo);
        }
        public void setPhoto(String photo) {
            this.photo = photo;
        }
        public String getActiveDesc() {
            return CommonUtils.getDataNotNull(activeDesc);
        }
        public void setActiveDesc(String activeDesc) {
            this.activeDesc = activeDesc;
        }
        public long getActiveEnd() {
            return activeEnd;
        }
        public void setActiveEnd(long activeEnd) {
            this.activeEnd = activeEnd;
        }
        public String getActiveId() {
            return CommonUtils.getDataNotNull(activeId);
        }
        public void setActiveId(String activeId) {
            this.activeId = activeId;
        }
        public String getActiveName() {
            return CommonUtils.getDataNotNull(activeName);
        }
        public void setActiveName(String activeName) {
            this.activeName = activeName;
        }
        public String getActiveTitle() {
            return CommonUtils.getDataNotNull(activeTitle);
        }
        public void setActiveTitle(String activeTitle) {
            this.activeTitle = activeTitle;
        }
        public String getBuildId() {
            return CommonUtils.getDataNotNull(buildId);
        }
        public void setBuildId(String buildId) {
            this.buildId = buildId;
        }
        public String getGroupId() {
            return CommonUtils.getDataNotNull(groupId);
        }
        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
    
    
    /**
     * Element type of the payload's buildings list. All four getters go through
     * CommonUtils.getDataNotNull, and the date fields stay as the Strings received.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildingParam implements Serializable{

        private static final long serialVersionUID = 5177666848095035671L;

        private String decoration;
        private String moveinDate;
        private String name;
        private String saleDate;
        public String getDecoration() {
            return CommonUtils.getDataNotNull(decoration);
        }
        public void setDecoration(String decoration) {
            this.decoration = decoration;
        }
        public String getMoveinDate() {
            return CommonUtils.getDataNotNull(moveinDate);
        }
        public void setMoveinDate(String moveinDate) {
            this.moveinDate = moveinDate;
        }
        public String getName() {
            return CommonUtils.getDataNotNull(name);
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getSaleDate() {
            return CommonUtils.getDataNotNull(saleDate);
        }
        public void setSaleDate(String saleDate) {
            this.saleDate = saleDate;
        }
    }
    
    /**
     * Element type of houseLists. Jackson derives the JSON keys from the underscored accessor
     * names, so setHouse_id binds house_id. Unlike the other nested types, these getters return
     * the fields directly, so any of them is null when its key is absent or null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseResource implements Serializable{
        
        private static final long serialVersionUID = 1371550915216691055L;
        private String house_id;
        private String build_area;
        private String building_name;
        private String direction;
        /**
         * Prices and areas are all Strings here, so numeric comparison or sorting needs the caller
         * to parse them first.
         */
        private String discount_total_price;
        private String flat_area;
        private String house_name;
        private String house_number;
        private String sale_status;
        private String expected_total_price;
        private String type_class_name;
        private String unit_name;
        public String getHouse_id() {
            return house_id;
        }
        public void setHouse_id(String house_id) {
            this.house_id = house_id;
        }
        public String getBuild_area() {
            return build_area;
        }
        public void setBuild_area(String build_area) {
            this.build_area = build_area;
        }
        public String getBuilding_name() {
            return building_name;
        }
        public void setBuilding_name(String building_name) {
            this.building_name = building_name;
        }
        public String getDirection() {
            return direction;
        }
        public void setDirection(String direction) {
            this.direction = direction;
        }
        public String getDiscount_total_price() {
            return discount_total_price;
        }
        public void setDiscount_total_price(String discount_total_price) {
            this.discount_total_price = discount_total_price;
        }
        public String getFlat_area() {
            return flat_area;
        }
        public void setFlat_area(String flat_area) {
            this.flat_area = flat_area;
        }
        public String getHouse_name() {
            return house_name;
        }
        public void setHouse_name(String house_name) {
            this.house_name = house_name;
        }
        public String getHouse_number() {
            return house_number;
        }
        public void setHouse_number(String house_number) {
            this.house_number = house_number;
        }
        public String getSale_status() {
            return sale_status;
        }
        public void setSale_status(String sale_status) {
            this.sale_status = sale_status;
        }
        public String getExpected_total_price() {
            return expected_total_price;
        }
        public void setExpected_total_price(String expected_total_price) {
            this.expected_total_price = expected_total_price;
        }
        public String getType_class_name() {
            return type_class_name;
        }
        public void setType_class_name(String type_class_name) {
            this.type_class_name = type_class_name;
        }
        public String getUnit_name() {
            return unit_name;
        }
        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }
    }
}
