/*
 * Jackson model for the order list response. The top object wraps HomeCardListData, whose own data
 * list holds one HomeCardListItem per order, giving a two-level data.data path. Every level
 * ignores unknown keys, so new server fields do not break parsing. Item getters pass each field
 * through CommonUtils.getDataNotNull, but the two wrapper getters return their field directly, so
 * callers must check data and the list for null before reading items.
 */
package com.sohu.focus.apartment.homecard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的爱家卡列表；data.data holds the user's orders. Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeCardListUnit extends BaseModel {

    private static final long serialVersionUID = -3260733806185446741L;

    /**
     * Null when the response has no data key; getData returns it without any substitution.
     */
    private HomeCardListData data;

    public HomeCardListData getData() {
        return data;
    }

    public void setData(HomeCardListData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeCardListData implements Serializable {

        private static final long serialVersionUID = 6640318931934853207L;
        /**
         * No default list: an absent key leaves this null, while an empty JSON array gives an
         * empty list.
         */
        private ArrayList<HomeCardListItem> data;

        public ArrayList<HomeCardListItem> getData() {
            return data;
        }

        public void setData(ArrayList<HomeCardListItem> data) {
            this.data = data;
        }
    }

    /**
     * One order. Every field is kept as the string sent, including price and the times, so any
     * numeric or date handling happens outside this model.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeCardListItem implements Serializable {

        private static final long serialVersionUID = 1941271420785880406L;
        private String orderId;// 订单号
        private String orderStatus;// 订单状态码，见 HomeCardUtil
        private String refund;// "1" 可申请退款
        private String price;// 金额
        private String projName;// 楼盘名
        private String pic;
        private String createTime;
        private String cityId;
        private String groupId;
        private String activityNo;// 优惠码
        private String activityTitle;
        private String activityDesc;
        private String activityTime;
        /**
         * beginTime and endTime are stored apart from activityTime, and nothing here checks their
         * format or that begin comes before end.
         */
        private String beginTime;
        private String endTime;
        /**
         * The buyer's name, mobile and ID number are stored and returned like every other field,
         * with no masking in this model.
         */
        private String userName;
        private String mobile;
        private String idCard;

        public String getOrderId() {
            // Every getter here routes its field through CommonUtils.getDataNotNull, while setters
            // store the raw value, so reading a field directly bypasses that step.
            return CommonUtils.getDataNotNull(orderId);
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderStatus() {
            return CommonUtils.getDataNotNull(orderStatus);
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getRefund() {
            // Only the raw string is kept; nothing in the model turns the refund flag into a
            // boolean, so callers compare the text.
            return CommonUtils.getDataNotNull(refund);
        }

        public void setRefund(String refund) {
            this.refund = refund;
        }

        public String getPrice() {
            return CommonUtils.getDataNotNull(price);
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProjName() {
            return CommonUtils.getDataNotNull(projName);
        }

        public void setProjName(String projName) {
            this.projName = projName;
        }

        public String getPic() {
            return CommonUtils.getDataNotNull(pic);
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getCreateTime() {
            return CommonUtils.getDataNotNull(createTime);
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCityId() {
            return CommonUtils.getDataNotNull(cityId);
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getGroupId() {
            return CommonUtils.getDataNotNull(groupId);
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getActivityNo() {
            return CommonUtils.getDataNotNull(activityNo);
        }

        public void setActivityNo(String activityNo) {
            this.activityNo = activityNo;
        }

        public String getActivityTitle() {
            return CommonUtils.getDataNotNull(activityTitle);
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public String getActivityDesc() {
            return CommonUtils.getDataNotNull(activityDesc);
        }

        public void setActivityDesc(String activityDesc) {
            this.activityDesc = activityDesc;
        }

        public String getActivityTime() {
            return CommonUtils.getDataNotNull(activityTime);
        }

        public void setActivityTime(String activityTime) {
            this.activityTime = activityTime;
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

        public String getUserName() {
            return CommonUtils.getDataNotNull(userName);
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getMobile() {
            return CommonUtils.getDataNotNull(mobile);
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getIdCard() {
            return CommonUtils.getDataNotNull(idCard);
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }
    }
}
