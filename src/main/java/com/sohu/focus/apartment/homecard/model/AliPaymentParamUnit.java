/*
 * Jackson response model for a payment request, nested as data, then PaymentParamData.result, then
 * PaymentParamResult, whose result is a PaymentParam holding the request fields. Every level
 * ignores unknown JSON properties, so extra server fields do not break parsing. String getters
 * pass their fields through CommonUtils.getDataNotNull, but the object getters return their field
 * unchanged, so callers must null-check each level before going deeper. All nested types are
 * Serializable with fixed serialVersionUIDs, so serialized instances stay compatible as long as
 * the fields do not change.
 */
package com.sohu.focus.apartment.homecard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AliPaymentParamUnit extends BaseModel {

    private static final long serialVersionUID = -4866639154192547652L;

    private PaymentParamData data;

    public PaymentParamData getData() {
        return data;
    }

    public void setData(PaymentParamData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaymentParamData implements Serializable {

        private static final long serialVersionUID = 9072092235058800701L;

        /**
         * Null when the JSON has no "result" key under data.
         */
        private PaymentParamResult result;

        public PaymentParamResult getResult() {
            return result;
        }

        public void setResult(PaymentParamResult result) {
            this.result = result;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaymentParamResult implements Serializable {

        private static final long serialVersionUID = -6620903523889314590L;

        private String status;
        private String memo;
        /**
         * A second "result" key nested inside the first. Jackson names the property from the
         * getter and setter pair, so both levels map from a JSON key named "result".
         */
        private PaymentParam result;

        public String getStatus() {
            return CommonUtils.getDataNotNull(status);
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMemo() {
            return CommonUtils.getDataNotNull(memo);
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public PaymentParam getResult() {
            return result;
        }

        public void setResult(PaymentParam result) {
            this.result = result;
        }
    }

    /**
     * Field names keep the wire's snake_case. Jackson derives property names by removing "get" or
     * "set" and lowercasing the next capital, so getNotify_url maps to "notify_url" and
     * get_input_charset maps to "_input_charset".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaymentParam implements Serializable {

        private static final long serialVersionUID = 894126553712553268L;

        private String _input_charset;
        private String body;
        private String notify_url;
        private String out_trade_no;
        private String partner;
        private String payment_type;
        private String seller_id;
        private String service;
        /**
         * Kept exactly as received, along with sign_type; nothing in this model builds or checks
         * it.
         */
        private String sign;
        private String sign_type;
        private String subject;
        /**
         * A string as sent by the server, with no numeric parsing or formatting here.
         */
        private String total_fee;

        public String get_input_charset() {
            return CommonUtils.getDataNotNull(_input_charset);
        }

        public void set_input_charset(String _input_charset) {
            this._input_charset = _input_charset;
        }

        public String getBody() {
            return CommonUtils.getDataNotNull(body);
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getNotify_url() {
            return CommonUtils.getDataNotNull(notify_url);
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public String getOut_trade_no() {
            return CommonUtils.getDataNotNull(out_trade_no);
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getPartner() {
            return CommonUtils.getDataNotNull(partner);
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }

        public String getPayment_type() {
            return CommonUtils.getDataNotNull(payment_type);
        }

        public void setPayment_type(String payment_type) {
            this.payment_type = payment_type;
        }

        public String getSeller_id() {
            return CommonUtils.getDataNotNull(seller_id);
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }

        public String getService() {
            return CommonUtils.getDataNotNull(service);
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getSign() {
            return CommonUtils.getDataNotNull(sign);
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSign_type() {
            return CommonUtils.getDataNotNull(sign_type);
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public String getSubject() {
            return CommonUtils.getDataNotNull(subject);
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getTotal_fee() {
            return CommonUtils.getDataNotNull(total_fee);
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }
    }


}
