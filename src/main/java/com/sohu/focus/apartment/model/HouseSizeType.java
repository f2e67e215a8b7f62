package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.build.BuildDetailUnit;

import java.util.ArrayList;

/**
 * 楼盘户型
 * 
 * @Package com.sohu.focus.apartment.model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseSizeType extends BaseResponse {

	private static final long serialVersionUID = 3662291810845914912L;
    /**
     * Starts as an empty list, so getData returns an empty list, not null, until setData replaces
     * it.
     */
    private ArrayList<BuildDetailUnit.PicInfoUnit> data = new ArrayList<BuildDetailUnit.PicInfoUnit>();

	public ArrayList<BuildDetailUnit.PicInfoUnit> getData() {
		return data;
	}

	public void setData(ArrayList<BuildDetailUnit.PicInfoUnit> getData) {
		this.data = getData;
	}

	
}
