/*
 * Response model for a list of home-card activities: data.result is a list of HomeCardResult. Each
 * entry carries activity text, times, price, image and an isEffect flag, all as strings. The
 * nested classes ignore unknown JSON properties, and the string getters pass through
 * CommonUtils.getDataNotNull, while getData and getResult return their fields unchanged and can be
 * null.
 */
package com.sohu.focus.apartment.homecard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class HomeCardUnit extends BaseModel {


    private static final long serialVersionUID = -5642419039854438748L;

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
         * Null when the key is absent, and in the server's order otherwise.
         */
        private List<HomeCardResult> result;

        public List<HomeCardResult> getResult() {
            return result;
        }

        public void setResult(List<HomeCardResult> result) {
            this.result = result;
        }


    }

    /**
     * Unknown JSON keys in an entry are skipped, so fields the server adds do not break parsing of
     * the list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeCardResult implements Serializable {


        private static final long serialVersionUID = 4609796595053360983L;
        private String activityDesc;// 活动描述
        private String activityNo;// 活动编号
        private String activityTime;// 活动时间
        private String activityTitle;// 活动名称
        private String beginTime;// 活动开始时间
        private String endTime;// 活动结束时间
        /**
         * A string as received; no numeric parsing or currency formatting happens in this model.
         */
        private String homeCardPrice;// 活动价格
        private String img;// 体验卡图片
        /**
         * Compared as text, like the other flags in these models; the meaning of each value is
         * given in the field comment.
         */
        private String isEffect;// 是否是首次购买0 :为首次购买, 1: 非首次购买

        /**
         * Each getter below returns CommonUtils.getDataNotNull of its field, while each setter
         * stores its argument unchanged.
         */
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
