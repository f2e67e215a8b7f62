/*
 * Common top of every response model: subclasses add their own data field, and unknown keys are
 * ignored.
 */
package com.sohu.focus.apartment.base.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 接口返回的公共部分: {"errorCode":0,"errorMessage":"","data":...}, errorCode为0表示成功
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 4467306231765632431L;

	/**
	 * An int defaults to 0, so a response without errorCode reads as success.
	 */
	private int errorCode;
	private String errorMessage;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
