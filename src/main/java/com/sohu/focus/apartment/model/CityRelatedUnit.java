/*
 * Holds a city's search filter options, each a list of SearchCondition, which Jackson parses from
 * a response and gc later releases. Some setters append to a list created at construction, while
 * the rest replace it outright. setDistricts also places two fixed entries in front of the given
 * districts, and the second of these carries the nears list as its sub-conditions.
 * CityRelatedUnit.gc runs CityRelatedData.gc, which clears and drops every list, so the object is
 * not meant to be read or filled afterwards.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.search.SearchCondition;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市相关的信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CityRelatedUnit extends BaseResponse {

    private static final long serialVersionUID = -8417798745860302272L;

    private CityRelatedData data;

    public CityRelatedData getData() {
        return data;
    }

    public void setData(CityRelatedData data) {
        this.data = data;
    }

    /**
     * Runs the inner gc first and only then drops data, so any code still holding one of the lists
     * sees it empty. A second call does nothing, because data is null by then.
     */
    public void gc() {
        if (this.data != null) {
            this.data.gc();
            this.data = null;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CityRelatedData implements Serializable {

        private static final long serialVersionUID = -110353874773694992L;
        /**
         * Every list starts empty and non-null, so getters return an empty list before any setter
         * runs, and the appending setters always have a list to add to.
         */
        private ArrayList<SearchCondition> nears = new ArrayList<SearchCondition>();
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

        public ArrayList<SearchCondition> getDistricts() {
            return districts;
        }

        public ArrayList<SearchCondition> getNears() {
            return nears;
        }

        /**
         * Appends to the existing list instead of replacing it, so the same list object stays in
         * place. The argument must be non-null, because addAll rejects null.
         */
        public void setNears(ArrayList<SearchCondition> nears) {
            this.nears.addAll(nears);
        }

        public void setDistricts(ArrayList<SearchCondition> collection) {
            // Null or empty input adds nothing, not even the two fixed entries below.
            if (collection == null || collection.size() <= 0) {
                return;
            }
            // The resulting order is fixed: 不限 with an empty id, then 附近 with id "0", then the
            // given districts. For example, two input districts give a list of four entries. Each
            // further call appends all of them again.
            SearchCondition searchCondition = new SearchCondition();
            searchCondition.setName("不限");
            searchCondition.setId("");
            districts.add(searchCondition);
            searchCondition = new SearchCondition();
            searchCondition.setName("附近");
            searchCondition.setId("0");
            // Passes this object's own nears list object, which setNears fills by appending rather
            // than replacing.
            searchCondition.setSubConditions(nears);
            districts.add(searchCondition);
            districts.addAll(collection);
        }

        public ArrayList<SearchCondition> getLoopLines() {
            return loopLines;
        }

        public void setLoopLines(ArrayList<SearchCondition> mloopLines) {
            // Skips null or empty input, whereas setNears, setPrices and setHouseTypes call addAll
            // on whatever they receive.
            if (mloopLines != null && mloopLines.size() > 0) {
                this.loopLines.addAll(mloopLines);
            }
        }


        public ArrayList<SearchCondition> getPrices() {
            return prices;
        }

        public void setPrices(ArrayList<SearchCondition> mprices) {
            this.prices.addAll(mprices);
        }

        public ArrayList<SearchCondition> getHouseTypes() {
            return houseTypes;
        }

        public void setHouseTypes(ArrayList<SearchCondition> mhouseTypes) {
            this.houseTypes.addAll(mhouseTypes);
        }

        public ArrayList<SearchCondition> getFeatureTypes() {
            return featureTypes;
        }

        public void setFeatureTypes(ArrayList<SearchCondition> featureTypes) {
            // Replaces the list object outright, so the caller's list becomes the stored one. The
            // setters for huXingTypes, openBuilds, sortTypes, mianji and subway do the same.
            this.featureTypes = featureTypes;
        }

        public ArrayList<SearchCondition> getHuXingTypes() {
            return huXingTypes;
        }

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

        /**
         * Stores into the mianji field, which is the one getMianji returns.
         */
        public void setMainji(ArrayList<SearchCondition> mianji) {
            this.mianji = mianji;
        }

        public ArrayList<SearchCondition> getSubway() {
            return subway;
        }

        public void setSubway(ArrayList<SearchCondition> subway) {
            this.subway = subway;
        }

        public void gc() {
            // Each list is emptied before its field is set to null, so anyone holding a list
            // obtained from a getter sees it become empty. Afterwards every getter returns null,
            // and the appending setters throw NullPointerException.
            if (this.nears != null) {
                this.nears.clear();
                this.nears = null;
            }
            if (this.districts != null) {
                this.districts.clear();
                this.districts = null;
            }
            if (this.featureTypes != null) {
                this.featureTypes.clear();
                this.featureTypes = null;
            }
            if (this.houseTypes != null) {
                this.houseTypes.clear();
                this.houseTypes = null;
            }
            if (this.huXingTypes != null) {
                this.huXingTypes.clear();
                this.huXingTypes = null;
            }
            if (this.loopLines != null) {
                this.loopLines.clear();
                this.loopLines = null;
            }
            if (this.openBuilds != null) {
                this.openBuilds.clear();
                this.openBuilds = null;
            }
            if (this.prices != null) {
                this.prices.clear();
                this.prices = null;
            }
            if (this.sortTypes != null) {
                this.sortTypes.clear();
                this.sortTypes = null;
            }
            if (this.mianji != null) {
                this.mianji.clear();
                this.mianji = null;
            }
            if (this.subway != null) {
                this.subway.clear();
                this.subway = null;
            }
        }
    }

}
