/*
 * Response model for pushed data whose payload is a single result string. Jackson fills both
 * levels from JSON and ignores keys it does not know.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 推送data数据体
 * 
 * @Package com.sohu.focus.apartment.model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushDataUnit extends BaseResponse {

	private static final long serialVersionUID = -9048712698416565049L;
	private PushJsonData data;

	public PushJsonData getData() {
		return data;
	}

	public void setData(PushJsonData data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PushJsonData implements Serializable {

		private static final long serialVersionUID = -8493865488961315408L;

		private String result;

		/**
		 * Returns the field exactly as stored, so it is null when the JSON had no result key.
		 */
		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

	}

}
