/*
 * Holds a single news item in its data field for Jackson binding and skips unknown JSON keys; data
 * stays null until it is set.
 */
package com.sohu.focus.apartment.model.build;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.build.model.BuildNewsItemPhp;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildNewsDetailUnit extends BaseModel {

    /**
     * 动态实体
     */
    private BuildNewsItemPhp data;

    public BuildNewsItemPhp getData() {
        return data;
    }

    public void setData(BuildNewsItemPhp data) {
        this.data = data;
    }
}
