/*
 * Wraps a response whose data is one string; the getter passes it through
 * CommonUtils.getDataNotNull, while the setter stores whatever it is given, including null.
 */
package com.sohu.focus.apartment.home.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

/**
 * @brief 是否需要展示首页活动弹窗数据模块
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NeedEventPopModel extends BaseModel {

    private static final long serialVersionUID = -661914393703197456L;
    
    private String data;

    public String getData() {
        return CommonUtils.getDataNotNull(data);
    }

    public void setData(String data) {
        this.data = data;
    }
    
}
