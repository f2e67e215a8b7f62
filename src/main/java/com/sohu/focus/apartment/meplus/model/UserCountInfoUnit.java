/*
 * Holds a user's account counts as returned by the server. The envelope's data object is bound to
 * UserCountInfo, whose balance and count values are all Strings. Unknown keys are ignored, and any
 * key the response omits stays null.
 */
package com.sohu.focus.apartment.meplus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCountInfoUnit extends BaseModel {
    private static final long serialVersionUID = -4464168582466601244L;
    private UserCountInfo data;

    public UserCountInfo getData() {
        return data;
    }

    public void setData(UserCountInfo data) {
        this.data = data;
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserCountInfo implements Serializable {
        private static final long serialVersionUID = 3354282211828047642L;
        private String amount;            //账户余额
        private String couponCount;   //红包/优惠券数量
        private String redPackageCount; //红包数量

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
