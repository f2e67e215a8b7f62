/*
 * Serializable holder that groups an order id, name, phone, id, a BuyingGroupParam and a list of
 * PaymentWayUnit.PaymentWayData. Unlike the response models, it carries no Jackson annotations.
 * The string getters go through CommonUtils.getDataNotNull, while param and paymentData are
 * returned unchanged and may be null.
 */
package com.sohu.focus.apartment.homecard.model;

import com.sohu.focus.apartment.build.model.BuyingGroupParam;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class HomeCardUserInfoModel implements Serializable{

    private static final long serialVersionUID = -5777837799738379571L;
    private String orderId;
    private String name;
    private String phone;
    private String id;
    /**
     * Java serialization of this object succeeds only if param and every element of paymentData
     * are themselves serializable or null. Otherwise writing the object throws
     * NotSerializableException.
     */
    private BuyingGroupParam param;
    /**
     * Stored and returned as the same list reference, so changes the caller makes to the list
     * after setPaymentData show up here.
     */
    private List<PaymentWayUnit.PaymentWayData> paymentData;
    public BuyingGroupParam getParam() {
        return param;
    }
    public void setParam(BuyingGroupParam param) {
        this.param = param;
    }
    
    
    
    public String getOrderId() {
        return CommonUtils.getDataNotNull(orderId);
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
    
    
}
