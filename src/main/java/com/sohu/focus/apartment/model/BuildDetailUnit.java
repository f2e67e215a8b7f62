/*
 * Wraps one BuildDetail together with a timestamp string as a Serializable pair that Jackson can
 * fill, skipping unknown JSON fields; neither value is checked or defaulted here.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildDetailUnit implements Serializable{

	private static final long serialVersionUID = 7629004347822627947L;
	private BuildDetail builddetail = null;
	private String timestamp = null;
	
	public BuildDetail getBuilddetail() {
		return builddetail;
	}
	public void setBuilddetail(BuildDetail builddetail) {
		this.builddetail = builddetail;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
