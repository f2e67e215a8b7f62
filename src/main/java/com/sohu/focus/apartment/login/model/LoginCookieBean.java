/*
 * Parsed reply of the SMS-code login: an int type beside a nested Cookie holding two strings.
 * Jackson fills type and data independently, so data may be null whatever type says, and callers
 * check both before using the cookie values.
 */
package com.sohu.focus.apartment.login.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

/**
 * 短信验证码登录: type 为 0 时 data 是登录的 cookie (ppinf, pprdig)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginCookieBean extends BaseModel {

	private static final long serialVersionUID = 753262537711002652L;

	/**
	 * Primitive int, so a reply without a type key reads as 0.
	 */
	private int type;
	private Cookie data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Cookie getData() {
		return data;
	}

	public void setData(Cookie data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Cookie implements Serializable {

		private static final long serialVersionUID = 2176761483286801296L;

		private String ppinf;
		private String pprdig;

		public String getPpinf() {
			return ppinf;
		}

		public void setPpinf(String ppinf) {
			this.ppinf = ppinf;
		}

		public String getPprdig() {
			return pprdig;
		}

		public void setPprdig(String pprdig) {
			this.pprdig = pprdig;
		}
	}
}
