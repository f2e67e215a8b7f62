/*
 * Maps the response carrying the parameter for a union payment, in the same three-level shape as
 * AliPaymentParamUnit: data to result to result. The innermost PaymentParam holds only tn, read
 * through CommonUtils.getDataNotNull. The nested classes share simple names with those in
 * AliPaymentParamUnit, so an import must name the outer class to pick the intended one.
 */
package com.sohu.focus.apartment.model.homecard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UnionPaymentParamUnit extends BaseResponse {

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

        /**
         * Object getters return raw fields. A call chain such as
         * getData().getResult().getResult().getTn() needs a null check at each of the first three
         * steps.
         */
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
         * tn is the only value at this level. Unlike the Ali variant, no signature, amount or
         * other parameter arrives beside it.
         */
        private String tn;

        public String getTn() {
            return CommonUtils.getDataNotNull(tn);
        }

        public void setTn(String tn) {
            this.tn = tn;
        }

    }

}
