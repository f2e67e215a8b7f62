package com.sohu.focus.apartment.house.buyprocess.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购房流程
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuyProcessUnit extends BaseModel{
	
	private static final long serialVersionUID = 6165899904549003177L;
	/**
	 * The response nests as data.result, which holds the loan and full step lists.
	 */
	private BuyProcessModel data;

	/**
	 * @return the data
	 */
	public BuyProcessModel getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(BuyProcessModel data) {
		this.data = data;
	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuyProcessModel implements Serializable{
		
		private static final long serialVersionUID = -562354475981110245L;
		private BuyProcessResult result;

		/**
		 * @return the result
		 */
		public BuyProcessResult getResult() {
			return result;
		}

		/**
		 * @param result the result to set
		 */
		public void setResult(BuyProcessResult result) {
			this.result = result;
		}
	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuyProcessResult implements Serializable{
		private static final long serialVersionUID = -1483611786322157222L;
	
		/**
		 * Each list is reversed in place by HouseBuyProcessList.setData, so the order here is the
		 * server's order, not the display order.
		 */
		private ArrayList<BuyProcessData> loan;
		private ArrayList<BuyProcessData> full;
		
		{
			loan = new ArrayList<BuyProcessData>();
			full = new ArrayList<BuyProcessData>();
		}
		
		/**
		 * @return the loan
		 */
		public ArrayList<BuyProcessData> getLoan() {
			return loan;
		}
		/**
		 * @param loan the loan to set
		 */
		public void setLoan(ArrayList<BuyProcessData> loan) {
			this.loan = loan;
		}
		/**
		 * @return the full
		 */
		public ArrayList<BuyProcessData> getFull() {
			return full;
		}
		/**
		 * @param full the full to set
		 */
		public void setFull(ArrayList<BuyProcessData> full) {
			this.full = full;
		}
		
	}
	

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuyProcessData implements Serializable{

		private static final long serialVersionUID = 3672633831164848044L;
		private String descri;
		/**
		 * The id keys the check maps and is saved comma-joined. An id that contains a comma would
		 * come back as two ids after reload.
		 */
		private String id;
		private String title;
		/**
		 * HouseBuyProcessList.getCheckMap treats only "0" as mortgage and anything else as full
		 * payment. A null type throws there.
		 */
		private String type;	//支付方式类型 0、按揭，1、全款
		
		/**
		 * @return the descri
		 */
		public String getDescri() {
			return descri;
		}
		/**
		 * @param descri the descri to set
		 */
		public void setDescri(String descri) {
			this.descri = descri;
		}
		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}
		/**
		 * @param id the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}
		/**
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}
		/**
		 * @param title the title to set
		 */
		public void setTitle(String title) {
			this.title = title;
		}
		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}
		/**
		 * @param type the type to set
		 */
		public void setType(String type) {
			this.type = type;
		}
		

	}
	
}
