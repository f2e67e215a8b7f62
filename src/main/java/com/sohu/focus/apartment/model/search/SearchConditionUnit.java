/*
 * Holds the option lists for a search screen: districts, hot areas, house types, loop lines,
 * prices and types. Jackson fills each one from the array of the same name, and a list stays empty
 * when its key is absent. The elements are the SearchCondition type imported from the search.model
 * package, not the class of the same name in this package.
 */
package com.sohu.focus.apartment.model.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.search.model.SearchCondition;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SearchConditionUnit extends BaseModel{
    
    private ArrayList<SearchCondition> districts = new ArrayList<SearchCondition>();
    private ArrayList<SearchCondition> hotAreas = new ArrayList<SearchCondition>();
    private ArrayList<SearchCondition> houseTypes = new ArrayList<SearchCondition>();
    private ArrayList<SearchCondition> loopLines = new ArrayList<SearchCondition>();
    private ArrayList<SearchCondition> prices = new ArrayList<SearchCondition>();
    private ArrayList<SearchCondition> types = new ArrayList<SearchCondition>();
    
    public ArrayList<SearchCondition> getDistricts() {
        return districts;
    }
    /**
     * Each setter replaces the list reference, so the getter then returns exactly the object
     * passed in, including null or a list shared with another caller.
     */
    public void setDistricts(ArrayList<SearchCondition> districts) {
        this.districts = districts;
    }
    public ArrayList<SearchCondition> getHotAreas() {
        return hotAreas;
    }
    public void setHotAreas(ArrayList<SearchCondition> hotAreas) {
        this.hotAreas = hotAreas;
    }
    public ArrayList<SearchCondition> getHouseTypes() {
        return houseTypes;
    }
    public void setHouseTypes(ArrayList<SearchCondition> houseTypes) {
        this.houseTypes = houseTypes;
    }
    public ArrayList<SearchCondition> getLoopLines() {
        return loopLines;
    }
    public void setLoopLines(ArrayList<SearchCondition> loopLines) {
        this.loopLines = loopLines;
    }
    public ArrayList<SearchCondition> getPrices() {
        return prices;
    }
    public void setPrices(ArrayList<SearchCondition> prices) {
        this.prices = prices;
    }
    public ArrayList<SearchCondition> getTypes() {
        return types;
    }
    public void setTypes(ArrayList<SearchCondition> types) {
        this.types = types;
    }
}
