/*
 * Maps a loan-calculator rates response: data wraps a Rates object, which pairs a FundRate with a
 * CommercialRate. Every rate arrives and stays a String, so these classes never parse numbers, and
 * a missing key leaves its field null. Jackson ignores unknown keys at each level.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CalculatorRates extends BaseResponse {

    private static final long serialVersionUID = -1901458585449994525L;

    /**
     * Null until set, or until the JSON carries a data object. Inside it, fundRate and
     * commercialRate can each be null independently.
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

        private FundRate fundRate;
        private CommercialRate commercialRate;

        public FundRate getFundRate() {
            return fundRate;
        }

        public void setFundRate(FundRate fundRate) {
            this.fundRate = fundRate;
        }

        public CommercialRate getCommercialRate() {
            return commercialRate;
        }

        public void setCommercialRate(CommercialRate commercialRate) {
            this.commercialRate = commercialRate;
        }

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FundRate implements Serializable {

        private static final long serialVersionUID = 290465208436116517L;

        /**
         * The accessors keep this exact spelling, getfFiLongYear and setfFiLongYear, while the
         * other field uses getFiLowYear. Neither field has a default.
         */
        private String fFiLongYear;
        private String fiLowYear;

        public String getfFiLongYear() {
            return fFiLongYear;
        }

        public void setfFiLongYear(String fFiLongYear) {
            this.fFiLongYear = fFiLongYear;
        }

        public String getFiLowYear() {
            return fiLowYear;
        }

        public void setFiLowYear(String fiLowYear) {
            this.fiLowYear = fiLowYear;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CommercialRate implements Serializable {

        private static final long serialVersionUID = 5116779079360733162L;

        /**
         * Four rate values held as raw strings with no defaults, so each is null unless the JSON
         * supplies it.
         */
        private String fiLongYear;
        private String foFiYear;
        private String oneYear;
        private String seTrYear;

        public String getFiLongYear() {
            return fiLongYear;
        }

        public void setFiLongYear(String fiLongYear) {
            this.fiLongYear = fiLongYear;
        }

        public String getFoFiYear() {
            return foFiYear;
        }

        public void setFoFiYear(String foFiYear) {
            this.foFiYear = foFiYear;
        }

        public String getOneYear() {
            return oneYear;
        }

        public void setOneYear(String oneYear) {
            this.oneYear = oneYear;
        }

        public String getSeTrYear() {
            return seTrYear;
        }

        public void setSeTrYear(String seTrYear) {
            this.seTrYear = seTrYear;
        }

    }

}
