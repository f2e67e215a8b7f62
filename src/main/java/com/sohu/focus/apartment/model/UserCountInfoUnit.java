/*
 * Binds a response whose data object reports three user figures as strings: a red package count, a
 * coupon count and an amount.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCountInfoUnit extends BaseResponse {
    private static final long serialVersionUID = -4464168582466601244L;
    private UserCountInfo data;
    public UserCountInfo getData() {
        return data;
    }
    public void setData(UserCountInfo data) {
        this.data = data;
    }
    /**
     * The nested class has its own ignoreUnknown annotation, so extra keys inside data are skipped
     * too.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserCountInfo implements Serializable {
        private static final long serialVersionUID = 3354282211828047642L;
        /**
         * All three figures are strings and stay null when their key is absent, so callers must
         * handle null and parse them before doing arithmetic.
         */
        private String redPackageCount;
        private String couponCount;
        private String amount;
        public String getAmount() {
            return amount;
        }
        public void setAmount(String amount) {
            this.amount = amount;
        }
        public String getCouponCount() {
            return couponCount;
        }
        public void setCouponCount(String couponCount) {
            this.couponCount = couponCount;
        }
        public String getRedPackageCount() {
            return redPackageCount;
        }
        public void setRedPackageCount(String redPackageCount) {
            this.redPackageCount = redPackageCount;
        }
    }
}
