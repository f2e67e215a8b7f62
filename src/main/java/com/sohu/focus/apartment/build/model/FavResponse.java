/*
 * Decodes the reply to a favourite action. FavResponse wraps a FavFlag whose single boolean is
 * read through isFlag, so the JSON key is flag.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;

/**
 * 收藏返回数据
 * 
 * @类名 {@link FavResponse}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavResponse extends BaseModel {

	private static final long serialVersionUID = -709776943417437694L;

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class FavFlag implements Serializable {

		private static final long serialVersionUID = -8009956788866378492L;
		private boolean flag;

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

	}

	/**
	 * Null when the reply has no data key; when data is present but flag is missing, flag stays
	 * false.
	 */
	private FavFlag data;

	public FavFlag getData() {
		return data;
	}

	public void setData(FavFlag data) {
		this.data = data;
	}

}
