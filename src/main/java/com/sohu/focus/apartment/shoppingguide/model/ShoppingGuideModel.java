/*
 * Top-level shopping guide list response: BaseModel supplies the error code, data holds the page,
 * and unknown JSON fields are ignored.
 */
package com.sohu.focus.apartment.shoppingguide.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

/**
 * 导购列表返回实体类
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingGuideModel extends BaseModel {

	private ShoppingGuideData data;

	public ShoppingGuideData getData() {
		return data;
	}

	public void setData(ShoppingGuideData data) {
		this.data = data;
	}

}
