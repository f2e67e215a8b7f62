/*
 * Deserializes a reply whose "data" array lists per-city entries, each holding a city_id string
 * and an integer exist value. Unlike the other models in this package, it extends BaseModel rather
 * than BaseResponse.
 */
package com.sohu.focus.apartment.model.inspectbuilds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InspectSwitchModel extends BaseModel {
    private static final long serialVersionUID = 5502753674902991117L;
    
    /**
     * Starts as an empty list, so a reply without "data" still yields a list to iterate; an
     * explicit null in the JSON would still replace it through setData.
     */
    private ArrayList<InspectSwitchData> data = new ArrayList<InspectSwitchData>();

    public ArrayList<InspectSwitchData> getData() {
        return data;
    }

    public void setData(ArrayList<InspectSwitchData> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InspectSwitchData implements Serializable {
        private static final long serialVersionUID = 88673154147337655L;
        /**
         * The underscore name makes Jackson bind the JSON key city_id through setCity_id and
         * getCity_id.
         */
        private String city_id;
        /**
         * An absent "exist" key leaves the default 0.
         */
        private int exist;
        public String getCity_id() {
            return city_id;
        }
        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }
        public int getExist() {
            return exist;
        }
        public void setExist(int exist) {
            this.exist = exist;
        }
        
    }
    
    
}
