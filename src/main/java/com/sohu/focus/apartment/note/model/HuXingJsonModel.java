/*
 * Wraps a list of HuXingData so that Jackson writes it under a data key.
 */
package com.sohu.focus.apartment.note.model;

import java.util.ArrayList;

public class HuXingJsonModel {
	private ArrayList<HuXingData> data;

	public ArrayList<HuXingData> getData() {
		return data;
	}

	public void setData(ArrayList<HuXingData> data) {
		this.data = data;
	}
}
