/*
 * Maps a promotion response whose data object holds an id and a builds array of SearchHistory
 * entries. PromotionData is a static nested class, so Jackson can create it without an outer
 * instance.
 */
package com.sohu.focus.apartment.model.recent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.SearchHistory;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PromotionResponse extends BaseResponse {
    private static final long serialVersionUID = -7976448680159484949L;
    private PromotionData data;
    
    public PromotionData getData() {
        return data;
    }
    public void setData(PromotionData data) {
        this.data = data;
    }
    
    /**
     * Needs its own annotation, because the one on the outer class does not cover nested classes
     * when data is read.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class PromotionData implements Serializable{

        private static final long serialVersionUID = -2939921883934817806L;
        private ArrayList<SearchHistory> builds;
        /**
         * Left at 0 when the JSON has no id, while builds is left null.
         */
        private int id;
        
        public ArrayList<SearchHistory> getBuilds() {
            return builds;
        }
        public void setBuilds(ArrayList<SearchHistory> builds) {
            this.builds = builds;
        }
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
    }
}
