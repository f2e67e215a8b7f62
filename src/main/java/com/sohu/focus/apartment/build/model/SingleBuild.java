/*
 * Carries three integer ids (building, city, layout) as a Serializable bean that Jackson can fill
 * while ignoring unknown JSON properties. Unset ids stay at the int default of 0.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleBuild implements Serializable {
	private static final long serialVersionUID = -4309855887554151190L;
	private int buildId;
	private int cityId;
	private int layoutId;

	public int getBuildId() {
		return buildId;
	}

	public void setBuildId(int buildId) {
		this.buildId = buildId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

}
