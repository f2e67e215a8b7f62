/*
 * Maps the response carrying the parameters for an Alipay payment request. Data flows from data to
 * PaymentParamData.result, a PaymentParamResult with status and memo strings, and from there to a
 * PaymentParam under its own result key. The parameter set therefore sits at data.result.result.
 * Object getters return raw fields that can be null, while every string getter runs through
 * CommonUtils.getDataNotNull. UnionPaymentParamUnit repeats this wrapper shape with a different
 * innermost class.
 */
package com.sohu.focus.apartment.model.homecard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AliPaymentParamUnit extends BaseResponse {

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
         * This is the first result level. The nested PaymentParamResult has a result field of its
         * own, so callers reach the parameters with getData().getResult().getResult(), checking
         * each step for null.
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
         * Uses the same key name as the enclosing result field but a different type. Each level is
         * bound through its own class's setter, so the two do not collide.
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

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaymentParam implements Serializable {

        private static final long serialVersionUID = 894126553712553268L;

        /**
         * The fields keep snake_case names and the accessors mirror them, as in getOut_trade_no.
         * The bean properties Jackson derives therefore keep the same underscored spelling as the
         * keys in the response.
         */
        private String out_trade_no;//商户网站唯一订单号
        private String partner;//合作身份者ID
        private String payment_type;//支付类型
        private String seller_id;//卖家支付宝账号
        private String service;//接口名称
        /**
         * sign and sign_type are held exactly as delivered. Nothing in this class computes or
         * checks the signature.
         */
        private String sign;//签名
        private String sign_type;//签名方式
        private String subject;//商品的标题/交易标题/订单标题/订单关键字等
        private String notify_url;//服务器异步通知页面路径
        /**
         * total_fee is a String, so this class does no number parsing or rounding. Any arithmetic
         * on it needs an explicit conversion first.
         */
        private String total_fee;//总金额
        private String body;//商品描述
        /**
         * Has no description, unlike its neighbours. Its accessor pair
         * get_input_charset/set_input_charset keeps the leading underscore in the property name.
         */
        private String _input_charset;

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
