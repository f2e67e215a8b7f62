/*
 * Holds one page of shopping guide items. The superclass supplies the page fields the list screen
 * reads, such as the page number and hasNext, and unknown JSON fields are ignored.
 */
package com.sohu.focus.apartment.shoppingguide.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BasePageRequestModel;

import java.util.ArrayList;

/**
 * 导购返回实体类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingGuideData extends BasePageRequestModel {

	/**
	 * Defaults to an empty list, so size checks work when the response has no items.
	 */
	private ArrayList<ShoppingGuideItem> data = new ArrayList<ShoppingGuideItem>();

	public ArrayList<ShoppingGuideItem> getData() {
		return data;
	}

	public void setData(ArrayList<ShoppingGuideItem> data) {
		this.data = data;
	}

}
