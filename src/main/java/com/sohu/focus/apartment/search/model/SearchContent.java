/*
 * Holds the text a search filter shows. setSearchContent copies a selection's name, and also the
 * name of its sub-item when that sub-item is valid and the selection is not 不限. getShowConten
 * returns the sub-item text when it is set and not 不限, else the main text.
 */
package com.sohu.focus.apartment.search.model;

import android.text.TextUtils;

import java.io.Serializable;

public class SearchContent implements Serializable{
    private String content = "";
    private String subContent = "";

    public void setSearchContent(SearchSelectContent select){
        this.content = select.getName();
        this.subContent = "";

        if (select.getSubContent() != null && select.getSubContent().isValid()
                && !content.equals("不限")) {
            this.subContent = select.getSubContent().getName();
        }
    }

    public String getShowConten() {
        if (!TextUtils.isEmpty(subContent) && !subContent.equals("不限")) {
            return subContent;
        } else {
            return content;
        }
    }

    public String getContent() {
        return content;
    }

    /**
     * Also clears subContent, so an old sub-item never shows beside the new main text.
     */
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

    public void clear() {
        content = "";
        subContent = "";
    }
}
