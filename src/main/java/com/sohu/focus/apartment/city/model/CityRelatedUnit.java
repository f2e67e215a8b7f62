/*
 * Models the city-related search options returned as JSON: CityRelatedUnit wraps one
 * CityRelatedData, which keeps one list of SearchCondition entries per filter kind. Some setters
 * append to the list created with the object while others replace it with the argument, and
 * setFeatureTypes also copies id-to-name pairs into a map held by ApartmentApplication. gc empties
 * and drops every list and then the data reference, after which the getters return null.
 */
package com.sohu.focus.apartment.city.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.search.model.SearchCondition;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CityRelatedUnit extends BaseModel {
    
    private static final long serialVersionUID = -8417798745860302272L;
    
    private CityRelatedData data;
    
    public CityRelatedData getData() {
        return data;
    }
    
    public void setData(CityRelatedData data) {
        this.data = data;
    }
    
    /**
     * After this, getData returns null, and a CityRelatedData obtained earlier has all its lists
     * set to null.
     */
    public void gc() {
        if (data != null) {
            data.gc();
            data = null;
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CityRelatedData implements Serializable {
        private static final long serialVersionUID = -110353874773694992L;
        
        /**
         * Filled by setNears and also handed by setDistricts to the "near" district entry as its
         * sub-conditions.
         */
        private ArrayList<SearchCondition> nears = new ArrayList<SearchCondition>();
        
        /**
         * the "no limit" and "near" entries followed by all the districts of
         * the city
         */
        private ArrayList<SearchCondition> districts = new ArrayList<SearchCondition>();
        
        private ArrayList<SearchCondition> featureTypes = new ArrayList<SearchCondition>();
        
        private ArrayList<SearchCondition> houseTypes = new ArrayList<SearchCondition>();
        
        private ArrayList<SearchCondition> huXingTypes = new ArrayList<SearchCondition>();
        
        private ArrayList<SearchCondition> loopLines = new ArrayList<SearchCondition>();
        
        private ArrayList<SearchCondition> openBuilds = new ArrayList<SearchCondition>();
        
        private ArrayList<SearchCondition> prices = new ArrayList<SearchCondition>();
        
        private ArrayList<SearchCondition> sortTypes = new ArrayList<SearchCondition>();
        
        private ArrayList<SearchCondition> mianji = new ArrayList<SearchCondition>();
        
        private ArrayList<SearchCondition> subway = new ArrayList<SearchCondition>();
        
        private ArrayList<SearchCondition> recommand = new ArrayList<SearchCondition>();
        
        /**
         * Getters return the internal lists themselves, so a caller that modifies one changes this
         * object.
         */
        public ArrayList<SearchCondition> getDistricts() {
            return districts;
        }
        
        public ArrayList<SearchCondition> getNears() {
            return nears;
        }
        
        /**
         * Appends rather than replaces, so two calls keep both batches; a null argument makes
         * addAll throw NullPointerException.
         */
        public void setNears(ArrayList<SearchCondition> nears) {
            this.nears.addAll(nears);
        }
        
        /**
         * A null or empty collection leaves districts untouched, so neither leading entry is
         * added. Otherwise the two built entries come first and the given ones follow: three
         * districts give a list of five when it starts empty. Each further call appends the two
         * leading entries again.
         */
        public void setDistricts(ArrayList<SearchCondition> collection) {
            if (collection != null && collection.size() > 0) {
                SearchCondition searchCondition;
                // district "no limit" with id ""
                searchCondition = new SearchCondition();
                searchCondition.setName("不限");
                searchCondition.setId("");
                districts.add(searchCondition);
                
                // district "near" with id "0"
                searchCondition = new SearchCondition();
                searchCondition.setName("附近");
                searchCondition.setId("0");
                // Passes the nears list object, not a copy made here.
                searchCondition.setSubConditions(nears);
                districts.add(searchCondition);
                
                // add all the other districts in the city
                districts.addAll(collection);
            }
        }
        
        public ArrayList<SearchCondition> getLoopLines() {
            return loopLines;
        }
        
        /**
         * Unlike setPrices and setHouseTypes, null or empty input is ignored instead of reaching
         * addAll.
         */
        public void setLoopLines(ArrayList<SearchCondition> mloopLines) {
            if (mloopLines != null && mloopLines.size() > 0) {
                loopLines.addAll(mloopLines);
            }
        }
        
        public ArrayList<SearchCondition> getPrices() {
            return prices;
        }
        
        /**
         * Appends to the existing list; mprices must not be null.
         */
        public void setPrices(ArrayList<SearchCondition> mprices) {
            prices.addAll(mprices);
        }
        
        public ArrayList<SearchCondition> getHouseTypes() {
            return houseTypes;
        }
        
        public void setHouseTypes(ArrayList<SearchCondition> mhouseTypes) {
            houseTypes.addAll(mhouseTypes);
        }
        
        public ArrayList<SearchCondition> getFeatureTypes() {
            return featureTypes;
        }
        
        /**
         * Stores the argument itself, then writes each condition's id as key and name as value
         * into the application's feature map, overwriting entries with the same id and keeping the
         * rest. Nothing is written when CommonUtils.notEmpty rejects the list.
         */
        public void setFeatureTypes(ArrayList<SearchCondition> featureTypes) {
            this.featureTypes = featureTypes;
            if (CommonUtils.notEmpty(featureTypes)) {
                HashMap<String, String> featureMap = ApartmentApplication.getInstance().getFeatureMap();
                for (SearchCondition s : featureTypes) {
                    featureMap.put(s.getId(), s.getName());
                }
                ApartmentApplication.getInstance().setFeatureMap(featureMap);
            }
        }
        
        public ArrayList<SearchCondition> getHuXingTypes() {
            return huXingTypes;
        }
        
        /**
         * This and the setters below keep the caller's list by reference, so later changes to it,
         * or a clear from gc, show on both sides; a null argument makes the matching getter return
         * null.
         */
        public void setHuXingTypes(ArrayList<SearchCondition> huXingTypes) {
            this.huXingTypes = huXingTypes;
        }
        
        public ArrayList<SearchCondition> getOpenBuilds() {
            return openBuilds;
        }
        
        public void setOpenBuilds(ArrayList<SearchCondition> openBuilds) {
            this.openBuilds = openBuilds;
        }
        
        public ArrayList<SearchCondition> getSortTypes() {
            return sortTypes;
        }
        
        public void setSortTypes(ArrayList<SearchCondition> sortTypes) {
            this.sortTypes = sortTypes;
        }
        
        public ArrayList<SearchCondition> getMianji() {
            return mianji;
        }
        
        public void setMainji(ArrayList<SearchCondition> mianji) {
            this.mianji = mianji;
        }
        
        public ArrayList<SearchCondition> getSubway() {
            return subway;
        }
        
        public void setSubway(ArrayList<SearchCondition> subway) {
            this.subway = subway;
        }
        
        public ArrayList<SearchCondition> getRecommand() {
            return recommand;
        }
        
        public void setRecommand(ArrayList<SearchCondition> recommand) {
            this.recommand = recommand;
        }
        
        /**
         * Each list is cleared before being dropped, and for lists stored by reference this also
         * empties the caller's list. Afterwards every getter returns null, and the appending
         * setters throw NullPointerException when given entries.
         */
        public void gc() {
            if (nears != null) {
                nears.clear();
                nears = null;
            }
            if (districts != null) {
                districts.clear();
                districts = null;
            }
            if (featureTypes != null) {
                featureTypes.clear();
                featureTypes = null;
            }
            if (houseTypes != null) {
                houseTypes.clear();
                houseTypes = null;
            }
            if (huXingTypes != null) {
                huXingTypes.clear();
                huXingTypes = null;
            }
            if (loopLines != null) {
                loopLines.clear();
                loopLines = null;
            }
            if (openBuilds != null) {
                openBuilds.clear();
                openBuilds = null;
            }
            if (prices != null) {
                prices.clear();
                prices = null;
            }
            if (sortTypes != null) {
                sortTypes.clear();
                sortTypes = null;
            }
            if (mianji != null) {
                mianji.clear();
                mianji = null;
            }
            if (subway != null) {
                subway.clear();
                subway = null;
            }
            if (recommand != null) {
                recommand.clear();
                recommand = null;
            }
        }
        
    }
    
}
