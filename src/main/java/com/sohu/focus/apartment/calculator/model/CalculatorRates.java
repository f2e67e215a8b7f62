/*
 * Maps a rate response whose data is a Rates object: the current commercial and provident-fund
 * Rate, a list of Rate records for each, and a rate version string. Each Rate stores the 1-, 3-,
 * 5- and over-5-year rates and an effective time as text, so callers must parse them before
 * computing. Unknown JSON properties are skipped on deserialization, and every getter returns its
 * field as stored, so anything absent from the response reads as null.
 */
package com.sohu.focus.apartment.calculator.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName:CalculatorRates
 * @Description: 利率
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CalculatorRates extends BaseModel {

	private static final long serialVersionUID = -1901458585449994525L;

	/**
	 * Stays null until set or deserialized; every Rates value is reached through it.
	 */
	private Rates data;

	public Rates getData() {
		return data;
	}

	public void setData(Rates data) {
		this.data = data;
	}

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Rates implements Serializable {

        private static final long serialVersionUID = -2653808999112360332L;
            
        // 当前利率
        private Rate business;

        // 商业贷款利率
        private ArrayList<Rate> businessList;

        // 当前公积金利率
        private Rate provide;

        // 公积金利率
        private ArrayList<Rate> provideList;

        // 利率版本
        private String rateVersion;

        public Rate getBusiness() {
            return business;
        }

        public void setBusiness(Rate business) {
            this.business = business;
        }

        public ArrayList<Rate> getBusinessList() {
            return businessList;
        }

        public void setBusinessList(ArrayList<Rate> businessList) {
            this.businessList = businessList;
        }

        public Rate getProvide() {
            return provide;
        }

        public void setProvide(Rate provide) {
            this.provide = provide;
        }

        public ArrayList<Rate> getProvideList() {
            return provideList;
        }

        public void setProvideList(ArrayList<Rate> provideList) {
            this.provideList = provideList;
        }

        /**
         * Returned as a raw string with no null wrapping; comparing versions is left to the
         * caller.
         */
        public String getRateVersion() {
            return rateVersion;
        }

        public void setRateVersion(String rateVersion) {
            this.rateVersion = rateVersion;
        }

    }

	/**
	 * @ClassName:Rate
	 * @Description: 利率
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
    public static class Rate implements Serializable {

        private static final long serialVersionUID = 5116779079360733162L;

        // 5年利率
        private String fiveYearRate;

        // 5年以上利率
        private String moreYearRate;

        // 1年利率
        private String oneYearRate;

        // 生效时间
        private String sendTime;

        // 3年利率
        private String threeYearRate;

        /**
         * Rates are kept as strings, not numbers, and are not validated here; parsing them and
         * handling a missing value happen wherever they are read.
         */
        public String getFiveYearRate() {
            return fiveYearRate;
        }

        public void setFiveYearRate(String fiveYearRate) {
            this.fiveYearRate = fiveYearRate;
        }

        public String getMoreYearRate() {
            return moreYearRate;
        }

        public void setMoreYearRate(String moreYearRate) {
            this.moreYearRate = moreYearRate;
        }

        public String getOneYearRate() {
            return oneYearRate;
        }

        public void setOneYearRate(String oneYearRate) {
            this.oneYearRate = oneYearRate;
        }

        /**
         * Effective time, kept as unparsed text.
         */
        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getThreeYearRate() {
            return threeYearRate;
        }

        public void setThreeYearRate(String threeYearRate) {
            this.threeYearRate = threeYearRate;
        }

    }

}
