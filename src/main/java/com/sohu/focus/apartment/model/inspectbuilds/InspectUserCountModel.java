/*
 * Deserializes a reply whose "data" key is a count sent as a string; getData() passes it through
 * CommonUtils.getDataNotNull, and a caller needing a number has to parse the result.
 */
package com.sohu.focus.apartment.model.inspectbuilds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * 获取当前用户认证用户数量相关接口返回Model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InspectUserCountModel extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -4982636355444244919L;
    /**
     * 用户待勘盘认证完成数量
     */
    private String data;

    public String getData() {
        return CommonUtils.getDataNotNull(data);
    }

    public void setData(String data) {
        this.data = data;
    }
}
