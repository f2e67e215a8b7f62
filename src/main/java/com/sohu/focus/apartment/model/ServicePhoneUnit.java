/*
 * Response model for customer-service phone numbers: data is a list of ServicePhone entries that
 * Jackson fills from JSON, skipping unknown keys.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客服电话Model
 * 
 * @Package com.sohu.focus.apartment.model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServicePhoneUnit extends BaseResponse {

	private static final long serialVersionUID = 5028519576409479103L;
	/**
	 * Starts as an empty list, so getData returns a usable list until setData stores null.
	 */
	private ArrayList<ServicePhone> data = new ArrayList<ServicePhone>();

	public ArrayList<ServicePhone> getData() {
		return data;
	}

	public void setData(ArrayList<ServicePhone> data) {
		this.data = data;
	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ServicePhone implements Serializable{
		
		private static final long serialVersionUID = -970306418668135952L;
		/**
		 * Package-private with no modifier. Jackson still reaches it through the public getter and
		 * setter.
		 */
		String phone;
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		
	}

}
