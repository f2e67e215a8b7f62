/*
 * Holds the label pair shown outside a selector: a main content name and an optional sub name.
 * SearchSelectModel feeds it through setSearchContent and reads getShowConten.
 */
package com.sohu.focus.apartment.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * select外显示内容
 * 
 * @Package com.sohu.focus.apartment.model
 */
public class SearchContent implements Serializable {

	/**
	 * Both fields default to "", so getShowConten and the getters return text before anything is
	 * set.
	 */
	private String content = "";
	private String subContent = "";
	
	/**
	 * The name becomes the content. The sub name is kept only when the sub is valid and the
	 * content is not "不限", so choosing "不限" always leaves subContent empty.
	 */
	public void setSearchContent(SearchSelectContent ssc){
		content = ssc.getName();
		subContent = "";
		if(ssc.getSubContent() != null && ssc.getSubContent().isValid()) {
			if(content.equals("不限")==false){
				subContent = ssc.getSubContent().getName();
			}
		}
	}
	
	public String getShowConten() {
		// For example, content "A" with sub "B" shows "B"; an empty sub or a sub of "不限" falls
		// back to content.
		return (!TextUtils.isEmpty(subContent) && subContent.equals("不限") == false) ? subContent : content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		this.subContent = "";
	}

	public String getSubContent() {
		return subContent;
	}

	public void setSubContent(String subContent) {
		this.subContent = subContent;
	}
	public void clear()
	{
		this.content = "";
		this.subContent = "";
	}
	
}
