/*
 * Models a comparison reply: a BaseResponse carrying a list of records, one per compared project.
 * Each record holds the name, logo, price, address, areas, ratios, fees, sale time and
 * surroundings as strings. Jackson fills the records through the setters and skips unknown
 * properties, so new server fields need no code change. Every record getter passes its field
 * through CommonUtils.getDataNotNull instead of returning it raw, while each setter stores the raw
 * value, so a read may differ from what was set.
 */
package com.sohu.focus.apartment.model.build;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildComparitionUnit extends BaseResponse {

    /**
     * Fixed so that serialized instances stay readable after edits to the class; changing it makes
     * earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -5428225459450465836L;
    /**
     * Stays null until setData is called; no empty list is created by default.
     */
    private List<BuildComparitionData> data;

    /**
     * Every field is kept as a string, including numbers and ratios, so any conversion to numbers
     * happens wherever the values are read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildComparitionData implements Serializable {

        private static final long serialVersionUID = -4045585077475176690L;

        private String projName;
        private String recommendRatio;
        private String price;
        private String showPriceType;
        private String constructTypeArr;
        private String projAddress;
        private String landArea;
        private String saleTime;
        private String ifDecoArr;
        private String operationFee;
        private String constructRatio;
        private String greenratio;
        private String arounds;
        private String projLogo;

        /**
         * The getter never changes the stored field, and the helper runs on each call. If Jackson
         * serializes this record it uses these getters, so the output carries the helper's result.
         */
        public String getProjName() {
            return CommonUtils.getDataNotNull(projName);
        }

        public void setProjName(String projName) {
            this.projName = projName;
        }

        public String getProjLogo() {
            return CommonUtils.getDataNotNull(projLogo);
        }

        public void setProjLogo(String projLogo) {
            this.projLogo = projLogo;
        }

        public String getRecommendRatio() {
            return CommonUtils.getDataNotNull(recommendRatio);
        }

        public void setRecommendRatio(String recommendRatio) {
            this.recommendRatio = recommendRatio;
        }

        public String getPrice() {
            return CommonUtils.getDataNotNull(price);
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getShowPriceType() {
            return CommonUtils.getDataNotNull(showPriceType);
        }

        public void setShowPriceType(String showPriceType) {
            this.showPriceType = showPriceType;
        }

        public String getConstructTypeArr() {
            return CommonUtils.getDataNotNull(constructTypeArr);
        }

        public void setConstructTypeArr(String constructTypeArr) {
            this.constructTypeArr = constructTypeArr;
        }

        public String getProjAddress() {
            return CommonUtils.getDataNotNull(projAddress);
        }

        public void setProjAddress(String projAddress) {
            this.projAddress = projAddress;
        }

        public String getLandArea() {
            return CommonUtils.getDataNotNull(landArea);
        }

        public void setLandArea(String landArea) {
            this.landArea = landArea;
        }

        public String getSaleTime() {
            return CommonUtils.getDataNotNull(saleTime);
        }

        public void setSaleTime(String saleTime) {
            this.saleTime = saleTime;
        }

        public String getIfDecoArr() {
            return CommonUtils.getDataNotNull(ifDecoArr);
        }

        public void setIfDecoArr(String ifDecoArr) {
            this.ifDecoArr = ifDecoArr;
        }

        public String getOperationFee() {
            return CommonUtils.getDataNotNull(operationFee);
        }

        public void setOperationFee(String operationFee) {
            this.operationFee = operationFee;
        }

        public String getConstructRatio() {
            return CommonUtils.getDataNotNull(constructRatio);
        }

        public void setConstructRatio(String constructRatio) {
            this.constructRatio = constructRatio;
        }

        public String getGreenratio() {
            return CommonUtils.getDataNotNull(greenratio);
        }

        public void setGreenratio(String greenratio) {
            this.greenratio = greenratio;
        }

        public String getArounds() {
            return CommonUtils.getDataNotNull(arounds);
        }

        public void setArounds(String arounds) {
            this.arounds = arounds;
        }
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up here.
     */
    public List<BuildComparitionData> getData() {
        return data;
    }

    public void setData(List<BuildComparitionData> data) {
        this.data = data;
    }
}
