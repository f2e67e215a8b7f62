/*
 * Wraps a note-update response for Jackson. The inner data object holds a list of image URL
 * strings and a list of HuXingData entries, and both levels ignore unknown properties.
 */
package com.sohu.focus.apartment.note.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NoteUpdateJsonModel implements Serializable {


	private static final long serialVersionUID = 5696960531510504075L;

	private NoteUpdateJsonData data;

	/**
	 * @return the data
	 */
	public NoteUpdateJsonData getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(NoteUpdateJsonData data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NoteUpdateJsonData implements Serializable{

		private static final long serialVersionUID = -7823969199364850660L;

		private ArrayList<String> imgUrls;
        /**
         * Declared as ArrayList rather than List, so Jackson builds ArrayList instances; either
         * list stays null when its property is absent.
         */
        private ArrayList<HuXingData> data;

        public ArrayList<String> getImgUrls() {
			return imgUrls;
		}

		public void setImgUrls(ArrayList<String> imgUrls) {
			this.imgUrls = imgUrls;
		}

		public ArrayList<HuXingData> getData() {
			return data;
		}

		public void setData(ArrayList<HuXingData> data) {
			this.data = data;
		}

	}

}
