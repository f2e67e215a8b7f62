/*
 * Holds a buyer's details for a home-card order, together with the chosen payment entries and a
 * group-buying parameter, as a Serializable bean. Unlike the response classes next to it, it
 * carries no @JsonIgnoreProperties and extends no base response class. Most string getters pass
 * through CommonUtils.getDataNotNull, while the object getters return their fields as stored.
 */
package com.sohu.focus.apartment.model.homecard;

import com.sohu.focus.apartment.model.build.BuildDetailUnit;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class HomeCardUserInfoModel implements Serializable {

    private static final long serialVersionUID = -5777837799738379571L;

    private String id;
    /**
     * 城市id
     */
    private String cityId;
    /**
     * 姓名
     */
    private String name;
    /**
     * 电话
     */
    private String phone;
    /**
     * 订单id
     */
    private String orderId;
    /**
     * The getter returns this same list reference and the setter stores the one it is given.
     * Changes made through either are seen by this object, and the field can be null.
     */
    private List<PaymentWayUnit.PaymentWayData> paymentData;
    private String where;
    /**
     * 拼团参数
     */
    private BuildDetailUnit.BuyingGroupParam param;

    public BuildDetailUnit.BuyingGroupParam getParam() {
        return param;
    }

    public void setParam(BuildDetailUnit.BuyingGroupParam param) {
        this.param = param;
    }

    public String getOrderId() {
        return CommonUtils.getDataNotNull(orderId);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCityId() {
        return CommonUtils.getDataNotNull(cityId);
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return CommonUtils.getDataNotNull(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return CommonUtils.getDataNotNull(phone);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getId() {
        return CommonUtils.getDataNotNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<PaymentWayUnit.PaymentWayData> getPaymentData() {
        return paymentData;
    }

    public void setPaymentData(List<PaymentWayUnit.PaymentWayData> paymentData) {
        this.paymentData = paymentData;
    }

    /**
     * Unlike the other string getters here, returns where as stored without going through
     * CommonUtils.getDataNotNull. It can therefore be null.
     */
    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }
}
