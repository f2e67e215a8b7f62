/*
 * Jackson target for the login response: the outer object carries one LoginData under data, and
 * every field there has a plain getter and setter with no defaults or checks. Missing string keys
 * stay null, and a missing expireIn reads as 0 because it is a primitive long. Keys the class does
 * not know are dropped instead of failing the parse.
 */
package com.sohu.focus.apartment.login.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

/**
 * 登录的返回: uid, token 及其有效期 (秒), 昵称, 手机号, focusinf
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginBean extends BaseModel {

	private static final long serialVersionUID = 2226527822463376397L;

	private LoginData data;

	public LoginData getData() {
		return data;
	}

	public void setData(LoginData data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class LoginData implements Serializable {

		private static final long serialVersionUID = 2781766332215484795L;

		private String uid;
		private String accessToken;
		/**
		 * Primitive long, so a lifetime too large for int still fits.
		 */
		private long expireIn;
		private String nickName;
		private String phone;
		private String focusinf;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getAccessToken() {
			return accessToken;
		}

		public void setAccessToken(String accessToken) {
			this.accessToken = accessToken;
		}

		public long getExpireIn() {
			return expireIn;
		}

		public void setExpireIn(long expireIn) {
			this.expireIn = expireIn;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getFocusinf() {
			return focusinf;
		}

		public void setFocusinf(String focusinf) {
			this.focusinf = focusinf;
		}
	}
}
