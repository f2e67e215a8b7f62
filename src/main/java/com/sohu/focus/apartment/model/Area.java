/*
 * Holds one area record (id, name, initial) that Jackson can fill while skipping unknown fields,
 * and exposes it through the Searchable accessors.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Area  implements Serializable, Searchable {

	private static final long serialVersionUID = 224760618953641794L;
	private String areaid = null;
	private String areaname = null;
	private String areainitial = null;
	
	public String getAreaid() {
		return areaid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public String getAreaname() {
		return areaname;
	}
	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
	public String getAreainitial() {
		return areainitial;
	}
	public void setAreainitial(String areainitial) {
		this.areainitial = areainitial;
	}
	@Override
	public String getId() {
		return areaid;
	}
	@Override
	public String getName() {
		// A null name reads as an empty string.
		return areaname == null ? "" : areaname;
	}
	@Override
	public String getUrl() {
		// Yields a query parameter fragment; a null id gives "&areaid=null" by string
		// concatenation.
		return "&areaid=" + areaid;
	}
	
}
