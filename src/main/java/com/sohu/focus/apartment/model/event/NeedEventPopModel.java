/*
 * Maps a response whose data is a single string, read back through CommonUtils.getDataNotNull
 * while the setter keeps the raw value.
 */
package com.sohu.focus.apartment.model.event;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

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
