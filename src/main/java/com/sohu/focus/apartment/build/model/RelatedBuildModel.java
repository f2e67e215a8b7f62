/*
 * Wraps a related-buildings response: a BaseModel subclass whose single data field holds two
 * building lists plus two advertisement objects, all typed from AdBuildingDetailModel. Jackson
 * fills it and skips unknown JSON properties at both levels. gc() on the outer model delegates to
 * the nested data and then drops it, so after gc() getData() returns null.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.advertisement.model.AdBuildingDetailModel;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相关楼盘数据封装
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class RelatedBuildModel extends BaseModel{

    private static final long serialVersionUID = -2116406689131393659L;

    public RelatedBuildData getData() {
        return data;
    }

    public void setData(RelatedBuildData data) {
        this.data = data;
    }

    /**
     * Clears the nested lists first, then nulls the reference; calling it twice is harmless
     * because the second call finds data already null.
     */
    public void gc() {
        if (data != null) {
            data.gc();
            data = null;
        }
    }

    /**
     * Left null until a setter or Jackson assigns it, so callers of getData() must handle null.
     */
    private RelatedBuildData data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RelatedBuildData implements Serializable {
        private static final long serialVersionUID = -4400077385848607141L;
        /**
         * Starts as an empty list, so a response without this key yields an empty list rather than
         * null, until gc() runs.
         */
        private ArrayList<AdBuildingDetailModel.AsyBuildDetailHouses> lookAndLook = new ArrayList<>();

        public ArrayList<AdBuildingDetailModel.AsyBuildDetailHouses> getLookAndLook() {
            return lookAndLook;
        }

        public void setLookAndLook(ArrayList<AdBuildingDetailModel.AsyBuildDetailHouses> lookAndLook) {
            this.lookAndLook = lookAndLook;
        }

        public ArrayList<AdBuildingDetailModel.AsyBuildDetailHouses> getAround() {
            return around;
        }

        public void setAround(ArrayList<AdBuildingDetailModel.AsyBuildDetailHouses> around) {
            this.around = around;
        }

        /**
         * Also defaults to an empty list for the same reason as lookAndLook.
         */
        private ArrayList<AdBuildingDetailModel.AsyBuildDetailHouses> around = new ArrayList<>();

        public AdBuildingDetailModel.AdBuildingDetailYDTL getAdvertise() {
            return advertise;
        }

        public void setAdvertise(AdBuildingDetailModel.AdBuildingDetailYDTL advertise) {
            this.advertise = advertise;
        }

        public AdBuildingDetailModel.AdBuildingDetailYDTW getTui() {
            return tui;
        }

        public void setTui(AdBuildingDetailModel.AdBuildingDetailYDTW tui) {
            this.tui = tui;
        }

        private AdBuildingDetailModel.AdBuildingDetailYDTL advertise;
        private AdBuildingDetailModel.AdBuildingDetailYDTW tui;


        /**
         * Empties both lists before nulling them, so any other holder of the same list objects
         * also sees them emptied; the advertisement objects are only dereferenced.
         */
        public void gc() {
            if (lookAndLook != null) {
                lookAndLook.clear();
                lookAndLook = null;
            }
            if (around != null) {
                around.clear();
                around = null;
            }
            if (advertise != null) {
                advertise = null;
            }
            if (tui != null) {
                tui = null;
            }
        }
    }

}
