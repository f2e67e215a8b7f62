/*
 * Wraps a list of UploadImgData in one Serializable object, so a whole list fits in a single
 * Intent extra, as InspectPhotoZoomActivity reads it under "list".
 */
package com.sohu.focus.lib.upload.model;

import java.io.Serializable;
import java.util.List;

public class UploadImgSerializable implements Serializable {

	private static final long serialVersionUID = 6233396551480582558L;

	private List<UploadImgModel.UploadImgData> list;

	public List<UploadImgModel.UploadImgData> getList() {
		return list;
	}

	public void setList(List<UploadImgModel.UploadImgData> list) {
		this.list = list;
	}

	
}
