/*
 * Holds five string fields for a building's layout categories, filled by Jackson from JSON with
 * unknown keys ignored. getSize reports how many of them hold a nonzero number, testing each field
 * on its own with the same check.
 */
package com.sohu.focus.apartment.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 楼盘户型
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildLayout implements Serializable {
	private static final long serialVersionUID = 4659631708837017878L;
	
	private String layout_1 = null;
	private String layout_2 = null;
	private String layout_3 = null;
	private String layout_0 = null;
	private String layout_4 = null;

	public String getLayout_0() {
        return layout_0;
    }

    public void setLayout_0(String layout_0) {
        this.layout_0 = layout_0;
    }

    public String getLayout_1() {
		return layout_1;
	}

	public void setLayout_1(String layout_1) {
		this.layout_1 = layout_1;
	}

	public String getLayout_2() {
		return layout_2;
	}

	public void setLayout_2(String layout_2) {
		this.layout_2 = layout_2;
	}

	public String getLayout_3() {
		return layout_3;
	}

	public void setLayout_3(String layout_3) {
		this.layout_3 = layout_3;
	}

	public String getLayout_4() {
		return layout_4;
	}

	public void setLayout_4(String layout_4) {
		this.layout_4 = layout_4;
	} 

	/**
	 * Counts the fields that are non-empty and parse to a nonzero int; for example "3", "0", null,
	 * "", "12" gives 2. Non-numeric or out-of-range text makes Integer.parseInt throw
	 * NumberFormatException, and nothing here catches it.
	 */
	public int getSize(){
		int size = 0;
		if (!TextUtils.isEmpty(layout_0) && Integer.parseInt(layout_0) != 0) {
			size++;
		}
		if (!TextUtils.isEmpty(layout_1) && Integer.parseInt(layout_1)!=0) {
			size++;
		}
		if (!TextUtils.isEmpty(layout_2) && Integer.parseInt(layout_2)!=0) {
			size++;
		}
		if (!TextUtils.isEmpty(layout_3) && Integer.parseInt(layout_3)!=0) {
			size++;
		}
		if (!TextUtils.isEmpty(layout_4) && Integer.parseInt(layout_4)!=0) {
			size++;
		}
		return size;
	}
}
