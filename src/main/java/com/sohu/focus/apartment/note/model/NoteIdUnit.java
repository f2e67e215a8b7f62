/*
 * Maps a response on top of BaseModel whose data object carries a note id and a timestamp. Unknown
 * JSON keys are ignored at both levels.
 */
package com.sohu.focus.apartment.note.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NoteIdUnit extends BaseModel {

	private static final long serialVersionUID = 6103417021938042711L;
	private NoteIdBean data;

	public NoteIdBean getData() {
		return data;
	}

	public void setData(NoteIdBean data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NoteIdBean implements Serializable {

		private static final long serialVersionUID = 1325463754052684434L;

		private String noteId;
		private String timestamp;

		/**
		 * Both getters pass the raw field through CommonUtils.getDataNotNull, and Jackson reads
		 * and writes the bean through these accessors.
		 */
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
