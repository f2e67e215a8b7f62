/*
 * The response of a paged news list: a BaseModel wrapper whose data object holds one page of
 * BuildNewsItemPhp entries and the total page count. Unknown JSON keys are ignored at both levels.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 楼盘资讯列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildNewsListUnit extends BaseModel {

    private static final long serialVersionUID = -6072151736471532275L;

    /**
     * Null when the response carries no data key.
     */
    private BuildNewsListData data;

    public BuildNewsListData getData() {
        return data;
    }

    public void setData(BuildNewsListData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BuildNewsListData implements Serializable {

        private static final long serialVersionUID = 2260430373262512704L;

        /**
         * Starts empty, so a missing list key gives an empty page. An explicit JSON null replaces
         * it with null through the setter.
         */
        private ArrayList<BuildNewsItemPhp> data = new ArrayList<BuildNewsItemPhp>();

        /**
         * Stays 0 when the key is absent.
         */
        private int totalPage;

        public ArrayList<BuildNewsItemPhp> getData() {
            return data;
        }

        public void setData(ArrayList<BuildNewsItemPhp> data) {
            this.data = data;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }
}
