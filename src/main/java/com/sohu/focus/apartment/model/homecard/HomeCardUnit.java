/*
 * Maps a list of home-card activity records found at data.result. Each HomeCardResult holds only
 * strings, and every one of its getters goes through CommonUtils.getDataNotNull. No field is
 * parsed or validated here, so times and prices reach callers exactly as text.
 * CheckPaymentUnit.CheckPaymentResult declares fields with the same names activityNo and isEffect.
 * Unknown JSON keys are ignored on all three levels.
 */
package com.sohu.focus.apartment.model.homecard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeCardUnit extends BaseResponse {

    private static final long serialVersionUID = -7441314246215210163L;

    private HomeCardModel data;

    public HomeCardModel getData() {
        return data;
    }

    public void setData(HomeCardModel data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeCardModel implements Serializable {

        private static final long serialVersionUID = 3458752672658492876L;

        /**
         * Has no default list, so a response without result leaves this null. Iterate only after a
         * null check.
         */
        private List<HomeCardResult> result;

        public List<HomeCardResult> getResult() {
            return result;
        }

        public void setResult(List<HomeCardResult> result) {
            this.result = result;
        }

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeCardResult implements Serializable {

        private static final long serialVersionUID = 4609796595053360983L;
        /**
         * 活动编号
         */
        private String activityNo;
        /**
         * 活动名称
         */
        private String activityTitle;
        /**
         * 活动有效期
         */
        private String activityTime;
        /**
         * 活动简介
         */
        private String activityDesc;
        /**
         * 开始有效时间
         */
        private String beginTime;
        /**
         * 结束有效时间
         */
        private String endTime;
        /**
         * 房卡价格
         */
        private String homeCardPrice;

        /**
         * Has no Javadoc, unlike the fields above. Like them it is kept as a String and never
         * interpreted in this class.
         */
        private String isEffect;
        private String img;

        public String getActivityDesc() {
            return CommonUtils.getDataNotNull(activityDesc);
        }

        public void setActivityDesc(String activityDesc) {
            this.activityDesc = activityDesc;
        }

        public String getActivityNo() {
            return CommonUtils.getDataNotNull(activityNo);
        }

        public void setActivityNo(String activityNo) {
            this.activityNo = activityNo;
        }

        public String getActivityTime() {
            return CommonUtils.getDataNotNull(activityTime);
        }

        public void setActivityTime(String activityTime) {
            this.activityTime = activityTime;
        }

        public String getActivityTitle() {
            return CommonUtils.getDataNotNull(activityTitle);
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        /**
         * beginTime and endTime are plain strings with no parsing here. Ordering or comparing them
         * needs a conversion by the caller, in whatever format the response uses.
         */
        public String getBeginTime() {
            return CommonUtils.getDataNotNull(beginTime);
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return CommonUtils.getDataNotNull(endTime);
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * The price is also a String. Parse it before doing any arithmetic or comparison on the
         * amount.
         */
        public String getHomeCardPrice() {
            return CommonUtils.getDataNotNull(homeCardPrice);
        }

        public void setHomeCardPrice(String homeCardPrice) {
            this.homeCardPrice = homeCardPrice;
        }

        public String getImg() {
            return CommonUtils.getDataNotNull(img);
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getIsEffect() {
            return CommonUtils.getDataNotNull(isEffect);
        }

        public void setIsEffect(String isEffect) {
            this.isEffect = isEffect;
        }


    }
}
