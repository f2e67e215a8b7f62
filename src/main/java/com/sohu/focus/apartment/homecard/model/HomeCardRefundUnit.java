/*
 * Jackson response model whose data.result is a single boolean, with unknown JSON properties
 * ignored at both levels.
 */
package com.sohu.focus.apartment.homecard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeCardRefundUnit extends BaseModel {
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
        /**
         * A primitive, so when the key is missing the field keeps its default of false. A missing
         * key therefore reads the same as an explicit false.
         */
        private boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }


    }
}
