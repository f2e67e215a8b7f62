/*
 * Response model whose data wraps a single result string. Jackson fills it from JSON and skips
 * unknown keys at both levels.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * 邀请码model
 * 
 * @Package com.sohu.focus.apartment.model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InvitationCodeModel extends BaseResponse {

	private static final long serialVersionUID = -4825735188509295842L;
	private InvitationCodeData data ;
	
	public InvitationCodeData getData() {
		return data;
	}

	public void setData(InvitationCodeData data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class InvitationCodeData implements Serializable {
		
		private static final long serialVersionUID = 8842751784297198239L;
		
		private String result;

		/**
		 * Unlike a plain getter, this passes the stored field through CommonUtils.getDataNotNull,
		 * while setResult keeps the raw value, so what is read back may differ from what was set.
		 */
		public String getResult() {
			return CommonUtils.getDataNotNull(result);
		}

		public void setResult(String result) {
			this.result = result;
		}
		
		
	}
	
}
