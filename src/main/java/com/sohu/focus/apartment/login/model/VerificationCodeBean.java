/*
 * Only the int type is read from the reply; other keys are ignored, and a missing type parses as 0
 * because the field is primitive.
 */
package com.sohu.focus.apartment.login.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

/**
 * 发送短信验证码的返回: type 为 0 表示已发送
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VerificationCodeBean extends BaseModel {

	private static final long serialVersionUID = 2817728898629772654L;

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
