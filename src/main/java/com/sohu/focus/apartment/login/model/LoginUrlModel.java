/*
 * Jackson target whose data key is a single string, the address; it stays null when the key is
 * missing, and unknown keys are ignored.
 */
package com.sohu.focus.apartment.login.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

/**
 * 网页登录页的地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginUrlModel extends BaseModel {

	private static final long serialVersionUID = 1264881169313696874L;

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
