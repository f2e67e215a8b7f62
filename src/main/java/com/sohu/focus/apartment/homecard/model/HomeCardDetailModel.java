/*
 * Jackson response model for the detail of a single home-card order: data.result holds one
 * HomeCardDetailUnit. That unit carries order, activity, buyer and instruction-URL fields, all as
 * strings. Prices, times and the status and refund flags are not parsed or checked here, so
 * interpreting them is left to callers. getData and getResult return their fields unchanged and
 * can be null, while every string getter of the unit passes through CommonUtils.getDataNotNull.
 */
package com.sohu.focus.apartment.homecard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeCardDetailModel extends BaseModel {

    private static final long serialVersionUID = 9051541267318481291L;
    private HomeCardDetailData data;

    public HomeCardDetailData getData() {
        return data;
    }

    public void setData(HomeCardDetailData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeCardDetailData implements Serializable {

        private static final long serialVersionUID = -3313527605555265079L;

        /**
         * Null when the JSON has no "result" key under data.
         */
        private HomeCardDetailUnit result;

        public HomeCardDetailUnit getResult() {
            return result;
        }

        public void setResult(HomeCardDetailUnit result) {
            this.result = result;
        }

    }

    /**
     * Unknown JSON keys are skipped, so fields the server adds do not break parsing of this unit.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeCardDetailUnit implements Serializable {

        private static final long serialVersionUID = 9005791930465006751L;
        /**
         * Kept as a string independent of price; nothing here computes one from the other or
         * compares them.
         */
        private String actPrice;// 优惠价格
        private String activityDesc;// 活动金额
        private String activityNo;// 活动编号
        private String activityTitle;// 活动名称
        private String beginTime;// 活动开始时间
        private String contractProjName;// 合同楼盘名称
        private String createTime;// 订单创建时间
        private String endTime;// 活动结束时间
        /**
         * Like mobile and userName, this is stored as received and travels with the object
         * whenever it is serialized.
         */
        private String idCard;// 身份证
        private String instructionUrl;// 体验卡使用说明的url
        private String mobile;// 手机号
        private String orderId;// 订单编号
        private String orderStatus;// 订单状态
        private String price;// 价格
        private String receiptNo;// 凭条编号
        /**
         * A string flag, so it is compared as text ("1" or "0") rather than parsed.
         */
        private String refund;// 是否再购买时候是否使用 1--是可以申请退款  0--否不可以申请退款
        private String userName;// 用户名
        private String withdrawInstruction;// 申请退款需知的url

        /**
         * Every getter in this class returns CommonUtils.getDataNotNull of its field, and every
         * setter stores its argument unchanged. A null stored through a setter is therefore
         * handled only when it is read.
         */
        public String getActPrice() {
            return CommonUtils.getDataNotNull(actPrice);
        }

        public void setActPrice(String actPrice) {
            this.actPrice = actPrice;
        }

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

        public String getContractProjName() {
            return CommonUtils.getDataNotNull(contractProjName);
        }

        public void setContractProjName(String contractProjName) {
            this.contractProjName = contractProjName;
        }

        public String getCreateTime() {
            return CommonUtils.getDataNotNull(createTime);
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getEndTime() {
            return CommonUtils.getDataNotNull(endTime);
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getIdCard() {
            return CommonUtils.getDataNotNull(idCard);
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getInstructionUrl() {
            return CommonUtils.getDataNotNull(instructionUrl);
        }

        public void setInstructionUrl(String instructionUrl) {
            this.instructionUrl = instructionUrl;
        }

        public String getMobile() {
            return CommonUtils.getDataNotNull(mobile);
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getOrderId() {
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

        public String getPrice() {
            return CommonUtils.getDataNotNull(price);
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getReceiptNo() {
            return CommonUtils.getDataNotNull(receiptNo);
        }

        public void setReceiptNo(String receiptNo) {
            this.receiptNo = receiptNo;
        }

        public String getRefund() {
            return CommonUtils.getDataNotNull(refund);
        }

        public void setRefund(String refund) {
            this.refund = refund;
        }

        public String getUserName() {
            return CommonUtils.getDataNotNull(userName);
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getWithdrawInstruction() {
            return CommonUtils.getDataNotNull(withdrawInstruction);
        }

        public void setWithdrawInstruction(String withdrawInstruction) {
            this.withdrawInstruction = withdrawInstruction;
        }

    }

}
