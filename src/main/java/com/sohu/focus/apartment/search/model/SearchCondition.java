/*
 * Models one node of a search filter tree: each condition has an id, a display name, a request
 * param and child conditions. getSubConditions picks which child list to return based on
 * stateMark. getName prefers label over name, and equals compares only getName, so two nodes with
 * the same display text count as equal whatever their ids. clear resets a node for reuse.
 */
package com.sohu.focus.apartment.search.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchCondition implements Serializable {

	private static final long serialVersionUID = 7390811358621149144L;
	private String id;
	private String name;
    private String label;
	private String param;
	private ArrayList<SearchCondition> subConditions = new ArrayList<SearchCondition>();
	private ArrayList<SearchCondition> areas = new ArrayList<SearchCondition>();
	private ArrayList<SearchCondition> station = new ArrayList<SearchCondition>();
	private String mname;
	private int stateMark = 0;// 状态标识：0=区域，大小环线 1=地铁
	/**
	 * Instance fields used as the two stateMark values that getSubConditions checks. Any other
	 * stateMark, for example 2, falls through to subConditions.
	 */
	private int INDEX_HIGHT_SATAE_AERA = 0;
	private int INDEX_HIGHT_SATAE_LOOPLINES = 1;

	private String lat;
	private String lon;

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}
	public String getName() {
        // Example: with label "B", this returns "B" whatever name holds; with label "" and name
        // "A", it returns CommonUtils.getDataNotNull("A").
        return !TextUtils.isEmpty(label) ? label : CommonUtils.getDataNotNull(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public ArrayList<SearchCondition> getAreas() {
		return areas;
	}

	public void setAreas(ArrayList<SearchCondition> areas) {
		// Appends to the existing list instead of replacing it, so calling it twice duplicates
		// entries. A null argument makes addAll throw NullPointerException.
		this.areas.addAll(areas);
	}

	/**
	 * Returns areas when stateMark is 0 and areas is non-empty, station when stateMark is 1 and
	 * station is non-empty, otherwise subConditions. It needs areas and station non-null.
	 */
	public ArrayList<SearchCondition> getSubConditions() {

		// Example: with stateMark 1 and an empty station list, neither branch matches and
		// subConditions is returned.
		if (areas.size() != 0 && stateMark == INDEX_HIGHT_SATAE_AERA) {
			return areas;
		} else if (station.size() != 0
				&& stateMark == INDEX_HIGHT_SATAE_LOOPLINES) {
			return station;
		}
		return subConditions;
	}

	public void setSubConditions(ArrayList<SearchCondition> subConditions) {
		this.subConditions = subConditions;
	}

	public int getStateMark() {
		return stateMark;
	}

	public void setStateMark(int stateMark) {
		this.stateMark = stateMark;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public ArrayList<SearchCondition> getStation() {
		return station;
	}

	public void setStation(ArrayList<SearchCondition> station) {
		this.station = station;
	}

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

	public boolean isIdValid() {
		return !TextUtils.isEmpty(id);
	}

	/**
	 * Empties all three lists and leaves each one as a fresh empty list.
	 */
	public void clear(){
		// Strings become "" rather than null, while mname, lat, lon and stateMark keep their
		// values.
		this.name="";
		this.label = "";
		this.id = "";
		this.param = "";
		if(areas!=null){
			// Clearing first also empties any list a caller got earlier from a getter, before the
			// field moves to a new list.
			this.areas.clear();
			this.areas=new ArrayList<SearchCondition>();
		}
		if(subConditions!=null){
			this.subConditions.clear();
			this.subConditions=new ArrayList<SearchCondition>();
		}
		if(station!=null){
			this.station.clear();
			this.station=new ArrayList<SearchCondition>();
		}
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		if (!(o instanceof SearchCondition)) {
			return false;
		}

		SearchCondition sc = (SearchCondition) o;
		// Only the display name is compared; id, param and children play no part.
		if (CommonUtils.isSameString(getName(), sc.getName()) == false) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Adds 27 times the name hash to the name hash itself, which equals 28 times it in
		// wrapping int arithmetic, so the result depends only on getName, as equals does.
		int result = getName().hashCode();
		result = 27 * result + getName().hashCode();
		return result;
	}
}
