/*
 * Jackson-bound holder for a list of picture URL strings. The list starts empty, so serializing a
 * fresh instance writes an empty array rather than null.
 */
package com.sohu.focus.apartment.note.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A note's picture urls as stored and sent: {"imgUrls":[...]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImgUrlJsonModel implements Serializable {

	private static final long serialVersionUID = 4217390245216735042L;

	private ArrayList<String> imgUrls = new ArrayList<String>();

	public ArrayList<String> getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(ArrayList<String> imgUrls) {
		this.imgUrls = imgUrls;
	}
}
