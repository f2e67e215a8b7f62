/*
 * Wraps a list of HouseHoldModel entries under a single data field.
 */
package com.sohu.focus.apartment.inspect.model;

import java.util.List;

/**
 * 楼栋户数json
 */
public class HouseholdJsonModel {
	// 模型对象
	private List<HouseHoldModel> data;

	public List<HouseHoldModel> getData() {
		return data;
	}

	public void setData(List<HouseHoldModel> data) {
		this.data = data;
	}
}
