/*
 * Response carrying one NoteIdBean, whose noteId and timestamp strings are read through
 * CommonUtils.getDataNotNull.
 */
package com.sohu.focus.apartment.model.note;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NoteIdUnit extends BaseResponse {

	private static final long serialVersionUID = 6103417021938042711L;
	/**
	 * Has no initial value, so getData returns null until setData runs or the mapper fills it.
	 */
	private NoteIdBean data;

	public NoteIdBean getData() {
		return data;
	}

	public void setData(NoteIdBean data) {
		this.data = data;
	}

	/**
	 * Static nested, so Jackson can create it without an enclosing NoteIdUnit; it is serializable
	 * with its own fixed version id.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NoteIdBean implements Serializable {

		private static final long serialVersionUID = 1325463754052684434L;
		private String noteId;
		private String timestamp;

		public String getNoteId() {
			return CommonUtils.getDataNotNull(noteId);
		}

		public void setNoteId(String noteId) {
			this.noteId = noteId;
		}

		public String getTimestamp() {
			return CommonUtils.getDataNotNull(timestamp);
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
	}
}
