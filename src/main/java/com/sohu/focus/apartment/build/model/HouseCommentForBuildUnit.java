/*
 * Holds one page of comments for a building decoded from JSON. HouseCommentForBuildUnit wraps a
 * data object that carries the list of HouseCommentItemMode entries and the total as text. The
 * list can be released early with gc, after which getList returns null.
 */
package com.sohu.focus.apartment.build.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseCommentForBuildUnit extends BaseModel {

	private static final long serialVersionUID = 7299293738064623694L;

	@JsonIgnoreProperties(ignoreUnknown = true)
    public static class HouseCommentForBuildDataMode implements Serializable {

		private static final long serialVersionUID = 6227329901144616948L;

		/**
		 * Starts empty, so a reply without a list key gives an empty list until gc or setList
		 * replaces it.
		 */
		private ArrayList<HouseCommentItemMode> list = new ArrayList<HouseCommentItemMode>();
        
        private String total;  // 共多少页


        /**
         * Empties the list in place and then drops the reference. Because getList hands out this
         * same object, any caller still holding it sees it empty, and later getList calls return
         * null.
         */
        public void gc() {
        	if(this.list != null){
        		this.list.clear();
        		this.list =null;
        	}
        }
        public ArrayList<HouseCommentItemMode> getList() {
            return list;
        }

        public void setList(ArrayList<HouseCommentItemMode> list) {
            this.list = list;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    /**
     * Null when the reply has no data key, so check it before calling getList or getTotal.
     */
    private HouseCommentForBuildDataMode data;

    public HouseCommentForBuildDataMode getData() {
        return data;
    }

    public void setData(HouseCommentForBuildDataMode data) {
        this.data = data;
    }

}
