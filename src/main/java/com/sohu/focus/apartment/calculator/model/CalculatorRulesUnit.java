/*
 * Maps a calculator-rules response whose data is a CalculatorRules object with two lists: default
 * bank records, reusing CalculatorBuildParamUnit.CalculatorBankInfo, and provident-fund rule
 * records of type ProvidentRulesInfo. Each rule record holds area and bought-area bounds, city
 * identifiers, personal and family loan ceilings, a floating rate, a minimum down payment in both
 * string and list form, and a type, all as text. Jackson skips unknown JSON properties on each
 * class. Most string getters pass through CommonUtils.getDataNotNull, while areaMax, floatingRate
 * and payLowArray come back as stored.
 */
package com.sohu.focus.apartment.calculator.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName:CalculatorRulesUnit
 * @Description:计算器规则
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CalculatorRulesUnit extends BaseModel {

	private static final long serialVersionUID = 7238744564431947125L;

	private CalculatorRules data;

	public CalculatorRules getData() {
		return data;
	}

	public void setData(CalculatorRules data) {
		this.data = data;
	}

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CalculatorRules implements Serializable {

        private static final long serialVersionUID = -1890935839570437172L;

        //默认银行列表
        private List<CalculatorBuildParamUnit.CalculatorBankInfo> defaultBankList;

        //公积金规则列表
        private List<ProvidentRulesInfo> providentFundList;

        /**
         * Bank records share the type used by building data, so they follow the same equals and
         * hashCode rules.
         */
        public List<CalculatorBuildParamUnit.CalculatorBankInfo> getDefaultBankList() {
            return defaultBankList;
        }

        public void setDefaultBankList(List<CalculatorBuildParamUnit.CalculatorBankInfo> defaultBankList) {
            this.defaultBankList = defaultBankList;
        }

        /**
         * Returned as stored, so the list may be null or empty; nothing here selects a rule for a
         * given city or area.
         */
        public List<ProvidentRulesInfo> getProvidentFundList() {
            return providentFundList;
        }

        public void setProvidentFundList(List<ProvidentRulesInfo> providentFundList) {
            this.providentFundList = providentFundList;
        }

    }

    /**
     * @ClassName:ProvidentRulesInfo
     * @Description:公积金规则列表
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProvidentRulesInfo implements Serializable {

        private static final long serialVersionUID = 4578109659143758104L;

        //最大面积
        private String areaMax;

        //最小面积
        private String areaMin;

        //最大已购
        private String boughtAreaMax;

        //最小已购
        private String boughtAreaMin;

        //城市编码
        private String cityCode;

        //城市id
        private String cityId;

        //家庭公积金贷款额度
        private String familyLoan;

        //浮动利率
        private String floatingRate;

        //id
        private String id;

        //最低首付
        private String payLow;

        //数组格式 最低首付比例范围，以%为单位，如 30%-50%
        private List<String> payLowArray;

        //个人公积金贷款额度
        private String personalLoan;

        //类型
        private String type;

        /**
         * Unlike areaMin and the other bounds, this getter skips CommonUtils.getDataNotNull and
         * returns the field as stored, so a missing value reads as null.
         */
        public String getAreaMax() {
            return areaMax;
        }

        public void setAreaMax(String areaMax) {
            this.areaMax = areaMax;
        }

        /**
         * Bounds are text; comparing an area against areaMin and areaMax requires parsing them
         * first.
         */
        public String getAreaMin() {
            return CommonUtils.getDataNotNull(areaMin);
        }

        public void setAreaMin(String areaMin) {
            this.areaMin = areaMin;
        }

        public String getBoughtAreaMax() {
            return CommonUtils.getDataNotNull(boughtAreaMax);
        }

        public void setBoughtAreaMax(String boughtAreaMax) {
            this.boughtAreaMax = boughtAreaMax;
        }

        public String getBoughtAreaMin() {
            return CommonUtils.getDataNotNull(boughtAreaMin);
        }

        public void setBoughtAreaMin(String boughtAreaMin) {
            this.boughtAreaMin = boughtAreaMin;
        }

        public String getCityCode() {
            return CommonUtils.getDataNotNull(cityCode);
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityId() {
            return CommonUtils.getDataNotNull(cityId);
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        /**
         * Loan ceilings are kept as text like the other rule values, with no unit or range check.
         */
        public String getFamilyLoan() {
            return CommonUtils.getDataNotNull(familyLoan);
        }

        public void setFamilyLoan(String familyLoan) {
            this.familyLoan = familyLoan;
        }

        public String getId() {
            return CommonUtils.getDataNotNull(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPayLow() {
            return CommonUtils.getDataNotNull(payLow);
        }

        public void setPayLow(String payLow) {
            this.payLow = payLow;
        }

        public String getPersonalLoan() {
            return CommonUtils.getDataNotNull(personalLoan);
        }

        public void setPersonalLoan(String personalLoan) {
            this.personalLoan = personalLoan;
        }

        /**
         * The type value is passed through unchecked; no set of allowed types is defined here.
         */
        public String getType() {
            return CommonUtils.getDataNotNull(type);
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returned as stored, without the CommonUtils.getDataNotNull pass that most getters here
         * use.
         */
        public String getFloatingRate() {
            return floatingRate;
        }

        public void setFloatingRate(String floatingRate) {
            this.floatingRate = floatingRate;
        }

        /**
         * List form of the minimum down payment, returned as stored; the payLow string and this
         * list are set independently, and nothing keeps them in step.
         */
        public List<String> getPayLowArray() {
            return payLowArray;
        }

        public void setPayLowArray(List<String> payLowArray) {
            this.payLowArray = payLowArray;
        }

    }

}
