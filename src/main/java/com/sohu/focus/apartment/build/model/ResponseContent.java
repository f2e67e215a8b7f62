/*
 * The reply of the write-a-response call: a BaseModel wrapper with one boolean result, parsed from
 * JSON with unknown keys ignored.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

/**
 * 写回应返回数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseContent extends BaseModel {

    private static final long serialVersionUID = 7003513367391245217L;

    /**
     * Created up front, so getData().isResult() gives false instead of failing when the data key
     * is absent. An explicit JSON null still replaces it.
     */
    private ResponseResult data = new ResponseResult();

    public ResponseResult getData() {
        return data;
    }

    public void setData(ResponseResult data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResponseResult implements Serializable {

        private static final long serialVersionUID = 5797026407233190563L;

        private boolean result;

        /**
         * Bound to the key "result", which Jackson derives from isResult.
         */
        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
