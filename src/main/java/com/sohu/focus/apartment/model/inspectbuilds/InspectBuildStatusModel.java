/*
 * Deserializes a reply whose "data" key is a single string, read back through
 * CommonUtils.getDataNotNull instead of as the raw field; unknown keys are ignored.
 */
package com.sohu.focus.apartment.model.inspectbuilds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

/**
 * 开始、完成、提交勘盘相关接口返回Model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InspectBuildStatusModel extends BaseResponse {

    private static final long serialVersionUID = -2995299547070914603L;


    private String data;

    public String getData() {
        return CommonUtils.getDataNotNull(data);
    }

    public void setData(String data) {
        this.data = data;
    }
}
