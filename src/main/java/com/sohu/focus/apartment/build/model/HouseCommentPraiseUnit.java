/*
 * Wraps a JSON reply as BaseModel fields plus a data object carrying one boolean, result. Jackson
 * binds that value from the result key and leaves it false when the key is absent.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseCommentPraiseUnit extends BaseModel {

	private static final long serialVersionUID = 3310358171917367957L;
	/**
	 * Null when the reply has no data key, so check it before calling isResult.
	 */
	private HouseCommentPraiseMode data;

	public HouseCommentPraiseMode getData() {
		return data;
	}

	public void setData(HouseCommentPraiseMode data) {
		this.data = data;
	}
	
	
	
	/***
	 * 点赞结果对象
	 *
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HouseCommentPraiseMode implements Serializable {

		private static final long serialVersionUID = 919052374067596438L;
		private boolean result;

		public boolean isResult() {
			return result;
		}
		public void setResult(boolean result) {
			this.result = result;
		}
	}


}
