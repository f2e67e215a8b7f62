/*
 * Wraps a response whose payload is a single string in data. Jackson fills it, skipping unknown
 * properties, and getData returns it through CommonUtils.getDataNotNull.
 */
package com.sohu.focus.apartment.inspect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InspectUserCountModel extends BaseModel {
    private static final long serialVersionUID = -4982636355444244919L;

    private String data;

    public String getData() {
        return CommonUtils.getDataNotNull(data);
    }

    public void setData(String data) {
        this.data = data;
    }
}
