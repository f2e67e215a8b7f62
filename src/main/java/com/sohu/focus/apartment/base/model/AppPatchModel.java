/*
 * Jackson binding for the hot-fix patch query. It holds the common error fields from BaseModel
 * plus a data object whose patch id, status and code flags and encoded zip describe one patch.
 */
package com.sohu.focus.apartment.base.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 热修复补丁查询的返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppPatchModel extends BaseModel {

	private static final long serialVersionUID = -6301254405186423518L;

	private AppPatchData data;

	public AppPatchData getData() {
		return data;
	}

	public void setData(AppPatchData data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class AppPatchData implements Serializable {

		private static final long serialVersionUID = 2203921675405935236L;

		/**
		 * Unset ints read 0, so a response missing status or code reads as neither having nor
		 * needing a patch.
		 */
		private int patchId;
		/** 1: 有补丁 */
		private int status;
		/** 1: 需要加载 */
		private int code;
		/** Base64编码的补丁zip */
		private String data;

		public int getPatchId() {
			return patchId;
		}

		public void setPatchId(int patchId) {
			this.patchId = patchId;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		/**
		 * The patch payload as text, not the outer model's data, which is this AppPatchData
		 * itself.
		 */
		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}
	}
}
