/*
 * The reply of the nickname call, whose data is a single string, bound from JSON with unknown keys
 * ignored.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

/**
 * 激活昵称返回数据，data 为保存后的昵称
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NickNameUnit extends BaseModel {

    private static final long serialVersionUID = -1588310417745830236L;

    /**
     * Null when the reply has no data key.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
