/*
 * Jackson model for the payment way list: data is a flat list with one PaymentWayData per offered
 * way, and each entry exposes only its serviceName through CommonUtils.getDataNotNull.
 */
package com.sohu.focus.apartment.homecard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 支付方式列表；data is the list of payment ways the server offers, each named by its service
 * name. Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentWayUnit extends BaseModel {

    private static final long serialVersionUID = 6281145012375830391L;

    /**
     * No default, so a response without data leaves this null, and iterating it needs a null check
     * first.
     */
    private List<PaymentWayData> data;

    public List<PaymentWayData> getData() {
        return data;
    }

    public void setData(List<PaymentWayData> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaymentWayData implements Serializable {

        private static final long serialVersionUID = -2915370853460112217L;
        private String serviceName;// 支付方式：alipay_mobile_focus、weixin_pay_new_focus_lovehome、unionpay_focus_mobile

        public String getServiceName() {
            // The setter stores the raw value; only this getter goes through getDataNotNull.
            return CommonUtils.getDataNotNull(serviceName);
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }
    }
}
