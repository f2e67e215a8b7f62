/*
 * Jackson-mapped response whose data field holds one consultant entry, reusing
 * ConsultantsModel.ConsultantsUnit, and which skips JSON fields it does not know.
 */
package com.sohu.focus.apartment.chat.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConsultantInfoModel extends BaseModel {

    private static final long serialVersionUID = -4674414299348799687L;

    private ConsultantsModel.ConsultantsUnit data;

    public ConsultantsModel.ConsultantsUnit getData() {
        return data;
    }

    public void setData(ConsultantsModel.ConsultantsUnit data) {
        this.data = data;
    }
}
