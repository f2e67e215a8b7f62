/*
 * Maps a response whose data is a single consultant record, reusing ConsultantsUnit from
 * ConsultantsModel. Jackson ignores unknown keys, and data stays null until set.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConsultantInfoModel extends BaseResponse {

    private static final long serialVersionUID = -4674414299348799687L;

    private ConsultantsModel.ConsultantsUnit data;

    public ConsultantsModel.ConsultantsUnit getData() {
        return data;
    }

    public void setData(ConsultantsModel.ConsultantsUnit data) {
        this.data = data;
    }
}
