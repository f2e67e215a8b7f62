/*
 * Wraps the response to a change of a tour sign-up state as a single data object. That object
 * carries result, apply_id and line_id strings, each read through CommonUtils.getDataNotNull. This
 * model has no gc method.
 */
package com.sohu.focus.apartment.house.show.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * 修改看房团签单状态
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseShowModifySignInStateModel extends BaseModel {

    private static final long serialVersionUID = -6777280366078828332L;
    /**
     * Null when the response carries no data object.
     */
    private HouseShowModifySignInStateData data;

    public HouseShowModifySignInStateData getData() {
        return data;
    }

    public void setData(HouseShowModifySignInStateData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseShowModifySignInStateData implements Serializable {

        private static final long serialVersionUID = -872371984833941087L;
        private String result;
        /**
         * Jackson derives the property name apply_id from getApply_id and setApply_id, so the JSON
         * key keeps its underscore; renaming the accessors to camelCase would change the expected
         * key, and the same holds for line_id.
         */
        private String apply_id;    // 报名id
        private String line_id;     // 楼盘id

        public String getResult() {
            return CommonUtils.getDataNotNull(result);
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getApply_id() {
            return CommonUtils.getDataNotNull(apply_id);
        }

        public void setApply_id(String apply_id) {
            this.apply_id = apply_id;
        }

        public String getLine_id() {
            return CommonUtils.getDataNotNull(line_id);
        }

        public void setLine_id(String line_id) {
            this.line_id = line_id;
        }
    }
}
