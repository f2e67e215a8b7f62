/*
 * Maps a subway station search response. The outer model extends BaseResponse and carries a data
 * object, whose resultList holds station entries next to a total string. Jackson fills the nested
 * static classes through their setters and skips unknown keys at each level.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地铁站点搜索时的model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubWayLineSearchModel extends BaseResponse {
    private static final long serialVersionUID = -3068421272739558285L;
    private SubWayLineSearchData data;

    public SubWayLineSearchData getData() {
        return data;
    }

    public void setData(SubWayLineSearchData data) {
        this.data = data;
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubWayLineSearchData implements Serializable {
        private static final long serialVersionUID = -8007546457702298134L;
        /**
         * Starts as an empty list, so a payload without resultList yields an empty list rather
         * than null; an explicit JSON null still replaces it through the setter.
         */
        private ArrayList<SubWayStationSearchData> resultList = new ArrayList<SubWayStationSearchData>();
        /**
         * The total is kept as text, so callers must parse it before comparing it with the size of
         * resultList.
         */
        private String total;

        public ArrayList<SubWayStationSearchData> getResultList() {
            return resultList;
        }

        public void setResultList(ArrayList<SubWayStationSearchData> resultList) {
            this.resultList = resultList;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

    }
    /**
     * Each nested class needs its own ignoreUnknown annotation, because the one on the outer class
     * does not extend to nested types.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubWayStationSearchData implements Serializable {
        private static final long serialVersionUID = -5784453383071214600L;
        private String count;
        private String subLineId;
        private String param;
        private String stationName;
        /**
         * Coordinates arrive as strings, so map use needs them parsed to numbers, and a missing
         * key leaves them null.
         */
        private String stationLat;
        private String stationLon;
        public String getCount() {
            return count;
        }
        public void setCount(String count) {
            this.count = count;
        }
        public String getSubLineId() {
            return subLineId;
        }
        public void setSubLineId(String subLineId) {
            this.subLineId = subLineId;
        }
        public String getParam() {
            return param;
        }
        public void setParam(String param) {
            this.param = param;
        }
        public String getStationName() {
            return stationName;
        }
        public void setStationName(String stationName) {
            this.stationName = stationName;
        }
        public String getStationLat() {
            return stationLat;
        }
        public void setStationLat(String stationLat) {
            this.stationLat = stationLat;
        }
        public String getStationLon() {
            return stationLon;
        }
        public void setStationLon(String stationLon) {
            this.stationLon = stationLon;
        }
    }
}
