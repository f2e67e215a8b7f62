/*
 * Plain serializable bean of payment request fields: each field has a getter and a setter that
 * store and return the value unchanged, with no validation or defaults, so any field left unset
 * stays null.
 */
package com.sohu.focus.apartment.homecard.model;

import java.io.Serializable;

/**
 * 支付参数请求体；written as JSON and encrypted into the "param" of the payment request.
 */
public class CiphertextModel implements Serializable {

    private static final long serialVersionUID = 4034416553394652016L;
    private String serName;// 支付方式
    /**
     * The amount is kept as text, so no number formatting or rounding happens here; whatever
     * string is set is what gets written.
     */
    private String amount;// 金额
    private String activityNo;// 优惠码
    private String orderId;// 订单号
    private String groupId;
    private String buildId;

    public String getSerName() {
        return serName;
    }

    public void setSerName(String serName) {
        this.serName = serName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getBuildId() {
        return buildId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }
}
