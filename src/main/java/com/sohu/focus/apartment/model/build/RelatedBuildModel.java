/*
 * Holds a deserialized response with two lists of building entries and two ad objects, and lets
 * the caller release them early. Unknown JSON keys are skipped on both levels. The outer gc()
 * hands off to the inner gc() before dropping data, so after it runs the released getters return
 * null and callers must check before use.
 */
package com.sohu.focus.apartment.model.build;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.ad.AdBuildingDetailModel.AdBuildingDetailYDTL;
import com.sohu.focus.apartment.model.ad.AdBuildingDetailModel.AdBuildingDetailYDTW;
import com.sohu.focus.apartment.model.build.AsyBuildDetailUnit.AsyBuildDetailHouses;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RelatedBuildModel extends BaseResponse {

    private static final long serialVersionUID = -2116406689131393659L;

    private RelatedBuildData data;

    public RelatedBuildData getData() {
        return data;
    }

    public void setData(RelatedBuildData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RelatedBuildData implements Serializable {

        private static final long serialVersionUID = -4400077385848607141L;

        /**
         * Starts as an empty list, so a response without this key still reads as empty. An
         * explicit null from the payload, a setter call with null, or gc() leaves it null.
         */
        private ArrayList<AsyBuildDetailHouses> lookAndLook = new ArrayList<AsyBuildDetailHouses>();
        private ArrayList<AsyBuildDetailHouses> around = new ArrayList<AsyBuildDetailHouses>();
        private AdBuildingDetailYDTL advertise;
        private AdBuildingDetailYDTW tui;

        public ArrayList<AsyBuildDetailHouses> getLookAndLook() {
            return lookAndLook;
        }

        public void setLookAndLook(ArrayList<AsyBuildDetailHouses> lookAndLook) {
            this.lookAndLook = lookAndLook;
        }

        public ArrayList<AsyBuildDetailHouses> getAround() {
            return around;
        }

        public void setAround(ArrayList<AsyBuildDetailHouses> around) {
            this.around = around;
        }

        public AdBuildingDetailYDTL getAdvertise() {
            return advertise;
        }

        public void setAdvertise(AdBuildingDetailYDTL advertise) {
            this.advertise = advertise;
        }

        public AdBuildingDetailYDTW getTui() {
            return tui;
        }

        public void setTui(AdBuildingDetailYDTW tui) {
            this.tui = tui;
        }

        /**
         * Each list is cleared before its field is nulled. The clear also empties the list for any
         * other code still holding the reference it got from a getter. The null checks make a
         * second call do nothing.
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

    /**
     * Calls data.gc() first so the nested lists are emptied, then drops data. A repeated call does
     * nothing because data is already null.
     */
    public void gc() {
        if (data != null) {
            data.gc();
            data = null;
        }
    }

}
