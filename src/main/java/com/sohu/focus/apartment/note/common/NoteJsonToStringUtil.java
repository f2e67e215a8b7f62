/*
 * Turns note data into JSON strings, and each method builds a fresh Jackson ObjectMapper to
 * serialize either a wrapper model or a raw list. No method throws on a JsonProcessingException.
 * Each one prints the stack trace and returns whatever text it had built, which is an empty
 * string, just "data=", or half of an image-URL pair.
 */
package com.sohu.focus.apartment.note.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.note.model.HuXingData;
import com.sohu.focus.apartment.note.model.HuXingJsonModel;
import com.sohu.focus.apartment.note.model.ImgUrlJsonModel;
import com.sohu.focus.apartment.note.model.NoteInfoUnit;
import com.sohu.focus.apartment.note.model.NoteParamDataModel;
import com.sohu.focus.apartment.note.model.NoteUpdateJsonModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.util.ArrayList;

public class NoteJsonToStringUtil {
	public static String getParamDataJson(NoteInfoUnit.NoteInfoModel note){
		NoteParamDataModel dataParam=new NoteParamDataModel();
		// The model is filled from the note by initModel before Jackson serializes it, so the
		// output reflects the note as it stands at this call.
		dataParam.initModel(note);
		ObjectMapper objectMapper=new ObjectMapper();
		String postContent="";
		try {
			postContent=objectMapper.writeValueAsString(dataParam);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return postContent;
	}
	
	public static String getHxDataJson(ArrayList<HuXingData> huxingList){
		HuXingJsonModel hx=new HuXingJsonModel();
		// Wrapping puts the list under a data key, so one plan gives {"data":[{...}]}, while
		// getNoteHxJson below writes the bare array [{...}].
		hx.setData(huxingList);
		ObjectMapper objectMapper=new ObjectMapper();
		String postContent="";
		try {
			postContent=objectMapper.writeValueAsString(hx);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return postContent;
	} 
	public static String getNoteHxJson(ArrayList<HuXingData> huxingList){
		ObjectMapper objectMapper=new ObjectMapper();
		String postContent="";
		try {
			postContent=objectMapper.writeValueAsString(huxingList);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return postContent;
	}
	public static String getImgUrlsJson(ArrayList<String> newUrls,ArrayList<String> smallUrls){
		ImgUrlJsonModel url=new ImgUrlJsonModel();
		url.setImgUrls(newUrls);
		ObjectMapper objectMapper=new ObjectMapper();
		StringBuilder sb=new StringBuilder("");
		try {
			// The first object holds newUrls. It is written to text here, before the model is
			// changed, which is why the same model can then be reused for smallUrls.
			sb.append(objectMapper.writeValueAsString(url));
			// The two JSON objects are joined by the literal separator #_#, so a reader can split
			// on it. If the second write fails, the result ends right after the separator.
			sb.append("#_#");
			url.setImgUrls(smallUrls);
			sb.append(objectMapper.writeValueAsString(url));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	public static String getUpdateJson(ArrayList<HuXingData> huxingList,ArrayList<String> newUrls){
		NoteUpdateJsonModel model=new NoteUpdateJsonModel();
		NoteUpdateJsonModel.NoteUpdateJsonData data=new NoteUpdateJsonModel.NoteUpdateJsonData();
		data.setData(huxingList);
		// When CommonUtils.notEmpty rejects newUrls, an empty list is set instead, so imgUrls is
		// written as an empty array and nothing is taken from the rejected input.
		if(CommonUtils.notEmpty(newUrls)){
			data.setImgUrls(newUrls);
		}else{
			data.setImgUrls(new ArrayList<String>());
		}
		model.setData(data);
		ObjectMapper objectMapper=new ObjectMapper();
		String postContent="";
		try {
			postContent=objectMapper.writeValueAsString(model);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		// The JSON is prefixed with data=, so a serialization failure still returns the bare
		// prefix data=.
		return "data="+postContent;
	}
}
