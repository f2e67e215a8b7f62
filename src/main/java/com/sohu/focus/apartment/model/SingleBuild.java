/*
 * Holds a building id, a city id and a layout id as plain ints that Jackson can bind and Java can
 * serialize; a missing JSON key leaves its field at 0, so 0 cannot be told apart from an absent
 * value.
 */
package com.sohu.focus.apartment.model;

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
