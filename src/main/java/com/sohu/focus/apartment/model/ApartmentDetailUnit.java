/*
 * Jackson model for an apartment layout detail response. ApartmentDetailUnit wraps one
 * ApartmentDetailData, which holds a list of BuildingParam plus optional HouseLookingGroupParam
 * and BuyingGroupParam objects. Every class ignores unknown JSON properties, so extra server
 * fields do not fail mapping. Every String getter returns the stored value passed through
 * CommonUtils.getDataNotNull, while numeric and boolean fields fall back to the Java defaults 0
 * and false when absent. Calling gc() on the outer object cascades into the data object, clearing
 * and nulling its collections; after that, getData returns null.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * With ignoreUnknown set, JSON keys that match no property are skipped instead of raising an
 * exception during readValue.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApartmentDetailUnit extends BaseResponse {

    /**
     * A fixed serialVersionUID ties Java serialisation to this value rather than to one computed
     * from the class shape, so compatible field changes do not break reading older serialised
     * forms.
     */
    private static final long serialVersionUID = 7626242719625736439L;

    /**
     * Null until Jackson or setData fills it, and null again after gc().
     */
    private ApartmentDetailData data;

    public ApartmentDetailData getData() {
        return data;
    }

    public void setData(ApartmentDetailData data) {
        this.data = data;
    }

    /**
     * Clears the nested collections through data.gc() before dropping the reference; a second call
     * does nothing because data is then null.
     */
    public void gc() {
        if (data != null) {
            data.gc();
            data = null;
        }
    }

    /**
     * The nested types implement Serializable so that serialising an enclosing object does not
     * fail on them with NotSerializableException.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ApartmentDetailData implements Serializable {

        private static final long serialVersionUID = 6185619840240388437L;

        /**
         * The raw value is never returned; getFav hands back CommonUtils.getDataNotNull(fav).
         */
        private String fav;

        /**
         * Starts as an empty map, so getAnalysis returns an empty map when the JSON has no
         * analysis key; an explicit JSON null replaces it with null through the setter.
         */
        private Map<String, String> analysis = new HashMap<String, String>();

        /**
         * Initialised empty like the other collections, so a missing key leaves an empty list;
         * gc() clears the list and then nulls it.
         */
        private ArrayList<BuildingParam> buildings = new ArrayList<ApartmentDetailUnit.BuildingParam>();

        /**
         * Has no default object, so it is null when the response omits it; gc() sets it back to
         * null without touching its contents.
         */
        private HouseLookingGroupParam houseLookingGroup;

        private BuyingGroupParam buyingGroup;

        /**
         * picUrls and tags are String lists that follow the same rules as buildings: empty by
         * default, cleared and nulled by gc().
         */
        private ArrayList<String> picUrls = new ArrayList<String>();

        private ArrayList<String> tags = new ArrayList<String>();

        /**
         * The int fields default to 0 and prime to false when the JSON omits them, so a real 0
         * cannot be told apart from a missing value.
         */
        private int allPrice;
        private String allPriceDesc;
        private int bedroom;
        private String buildArea;
        /**
         * buildId and groupId are ints here, while BuyingGroupParam keeps its own buildId and
         * groupId as Strings.
         */
        private int buildId;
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
        private String phone;
        private String phonePrefix;

        /**
         * A list of Doubles that, like the other lists, is empty by default and null after gc().
         */
        private ArrayList<Double> pieRate = new ArrayList<Double>();

        /**
         * Each collection is emptied before it is dropped, so a caller still holding a list taken
         * from a getter sees it become empty too; String and number fields are left as they are.
         */
        public void gc() {
            if (analysis != null) {
                analysis.clear();
                analysis = null;
            }
            if (buildings != null) {
                buildings.clear();
                buildings = null;
            }
            // The two group objects are only dereferenced, not cleared, since they hold no
            // collections.
            houseLookingGroup = null;
            buyingGroup = null;
            if (picUrls != null) {
                picUrls.clear();
                picUrls = null;
            }
            if (tags != null) {
                tags.clear();
                tags = null;
            }
            if (pieRate != null) {
                pieRate.clear();
                pieRate = null;
            }
        }

        /**
         * Every String getter in this file follows this pattern, returning the result of
         * CommonUtils.getDataNotNull rather than the field itself.
         */
        public String getFav() {
            return CommonUtils.getDataNotNull(fav);
        }

        public void setFav(String fav) {
            this.fav = fav;
        }

        /**
         * Returns the live map, not a copy; a caller's changes show up here, and gc() empties this
         * same object.
         */
        public Map<String, String> getAnalysis() {
            return analysis;
        }

        /**
         * Replaces the map reference; passing null makes getAnalysis return null and makes gc()
         * skip the map.
         */
        public void setAnalysis(Map<String, String> analysis) {
            this.analysis = analysis;
        }

        /**
         * Returns the list itself; after gc() this is null, so code reading after cleanup has to
         * check for null.
         */
        public ArrayList<BuildingParam> getBuildings() {
            return buildings;
        }

        public void setBuildings(ArrayList<BuildingParam> buildings) {
            this.buildings = buildings;
        }

        /**
         * Null when the response omits the block, and null again after gc().
         */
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
         * The is-prefix follows the bean convention for booleans, so Jackson maps this getter to
         * the property named prime.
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
         * Returns the live list; null after gc().
         */
        public ArrayList<Double> getPieRate() {
            return pieRate;
        }

        public void setPieRate(ArrayList<Double> pieRate) {
            this.pieRate = pieRate;
        }

        /**
         * Returns an int, unlike BuyingGroupParam.getBuildId, which returns a String.
         */
        public int getBuildId() {
            return buildId;
        }

        public void setBuildId(int buildId) {
            this.buildId = buildId;
        }

    }

    /**
     * One entry of the buildings list: four String fields, each read through getDataNotNull.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildingParam implements Serializable {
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

        /**
         * moveinDate and saleDate are kept as the strings sent; no date parsing happens in this
         * class.
         */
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
     * An optional block whose every field, including lineId and signUpNum, is held as a String;
     * each getter goes through getDataNotNull.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseLookingGroupParam implements Serializable {
        private static final long serialVersionUID = 1589685176050582281L;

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
     * An optional block in which every field is a String except activeEnd, which is a long.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuyingGroupParam implements Serializable {
        private static final long serialVersionUID = 7280002965431154830L;

        private String status;
        private String totalSignupCount;
        private String orderActivityNo;
        private String ifBuy;
        private String address;
        private String avgPrice;
        private String govLocateId;
        private String govLocateName;
        private String houseNum;
        private String buildName;
        private String photo;
        private String activeDesc;
        /**
         * The only non-String field in this class; it is 0 when the JSON omits it, and its getter
         * returns the raw value without getDataNotNull.
         */
        private long activeEnd;
        private String activeId;
        private String activeName;
        private String activeTitle;
        /**
         * String ids, unlike the int buildId and groupId of ApartmentDetailData.
         */
        private String buildId;
        private String groupId;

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

        /**
         * Returns the stored long directly, so an absent value reads as 0 rather than going
         * through the not-null helper.
         */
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

        /**
         * Returns the String id through getDataNotNull; code that needs the int form must read
         * ApartmentDetailData.getBuildId instead.
         */
        public String getBuildId() {
            return CommonUtils.getDataNotNull(buildId);
        }

        public void setBuildId(String buildId) {
            this.buildId = buildId;
        }

        /**
         * Returns the String group id through getDataNotNull, separate from the int groupId held
         * on ApartmentDetailData.
         */
        public String getGroupId() {
            return CommonUtils.getDataNotNull(groupId);
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

    }

}
