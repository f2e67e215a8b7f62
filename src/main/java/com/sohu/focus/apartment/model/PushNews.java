/*
 * Holds the list of building push messages bound from JSON and counts how many are still unread.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息推送所有楼盘信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushNews implements Serializable{
	private static final long serialVersionUID = 4339933668671530620L;
	private ArrayList<BuildPushNews> builds = new ArrayList<BuildPushNews>();

	public ArrayList<BuildPushNews> getBuilds() {
		return builds;
	}

	public void setBuilds(ArrayList<BuildPushNews> builds) {
		this.builds = builds;
	}
	
	/**
	 * Counts the entries whose isRead is false; an empty list gives 0.
	 */
	public int getUnreadCount(){
		int count = 0;
		for(BuildPushNews bpn :builds){
			if(!bpn.isRead())count++;
		}
		return count;
	}
}
