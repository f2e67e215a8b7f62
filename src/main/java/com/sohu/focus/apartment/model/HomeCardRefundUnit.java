/*
 * Maps a response that answers whether a refund is allowed: data wraps a RefundResult holding one
 * boolean. A missing data object leaves data null, and a missing result key leaves result false,
 * which looks the same as an explicit false.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 *判断是否可以数据退款
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeCardRefundUnit extends BaseResponse {

    private static final long serialVersionUID = 1397886646522124910L;

    private RefundResult data;

    public RefundResult getData() {
        return data;
    }

    public void setData(RefundResult data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RefundResult implements Serializable {

        private static final long serialVersionUID = 1501548806940352860L;

        private boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

    }

}
