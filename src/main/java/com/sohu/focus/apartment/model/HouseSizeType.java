/*
 * Holds the list of PicInfoUnit entries that forms this response's data. The list starts empty,
 * and Jackson skips any JSON key that has no matching property.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import com.sohu.focus.apartment.build.model.PicInfoUnit;
import com.sohu.focus.apartment.base.model.BaseModel;

/**
 * 楼盘户型
 * 
 * @Package com.sohu.focus.apartment.model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseSizeType extends BaseModel {

	private static final long serialVersionUID = 3662291810845914912L;
    private ArrayList<PicInfoUnit> data = new ArrayList<PicInfoUnit>();

	public ArrayList<PicInfoUnit> getData() {
		return data;
	}

	/**
	 * Replaces the list reference outright, so passing null makes getData return null.
	 */
	public void setData(ArrayList<PicInfoUnit> getData) {
		this.data = getData;
	}

	
}
