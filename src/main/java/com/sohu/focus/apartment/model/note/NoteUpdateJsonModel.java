/*
 * Jackson target for the JSON of a note being re-sorted: the top-level data object holds a list of
 * image URL strings and a list of HuXingData entries, and undeclared properties are skipped
 * instead of failing.
 */
package com.sohu.focus.apartment.model.note;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 记笔记－重新分类体
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoteUpdateJsonModel implements Serializable
{
	private static final long serialVersionUID = 5696960531510504075L;

	private NoteUpdateJsonData data;

	public NoteUpdateJsonData getData()
	{
		return data;
	}

	public void setData(NoteUpdateJsonData data)
	{
		this.data = data;
	}

	//JSONOBJECT 主体
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NoteUpdateJsonData implements Serializable
	{
		private static final long serialVersionUID = -7823969199364850660L;

		private ArrayList<String> imgUrls;
		/**
		 * Bound from a second key also called data inside the outer one, so the JSON nests as
		 * {"data":{"imgUrls":[...],"data":[...]}}. Both lists stay null when their keys are
		 * absent.
		 */
		private ArrayList<HuXingData> data;

		public ArrayList<String> getImgUrls()
		{
			return imgUrls;
		}

		public void setImgUrls(ArrayList<String> imgUrls)
		{
			this.imgUrls = imgUrls;
		}

		public ArrayList<HuXingData> getData()
		{
			return data;
		}

		public void setData(ArrayList<HuXingData> data)
		{
			this.data = data;
		}

	}
}
