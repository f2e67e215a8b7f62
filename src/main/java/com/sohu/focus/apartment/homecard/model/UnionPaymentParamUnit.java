/*
 * Response model for a UnionPay payment request, mapped by Jackson from nested JSON of the form
 * data.result.result.tn. The outer unit holds the data object. That object holds a result carrying
 * status and memo, which in turn holds the innermost object with the tn string. Every level
 * ignores unknown properties, so extra server fields don't break parsing. String getters pass
 * through CommonUtils.getDataNotNull, but object getters return the stored reference, so a level
 * missing from the JSON comes back as null and callers must check each link.
 */
package com.sohu.focus.apartment.homecard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * 银联支付 tn
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnionPaymentParamUnit extends BaseModel{

	private static final long serialVersionUID = -4866639154192547652L;

	private PaymentParamData data;

	public PaymentParamData getData() {
		return data;
	}

	public void setData(PaymentParamData data) {
		this.data = data;
	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PaymentParamData implements Serializable {

		private static final long serialVersionUID = 9072092235058800701L;

		private PaymentParamResult result;

		public PaymentParamResult getResult() {
			return result;
		}

		public void setResult(PaymentParamResult result) {
			this.result = result;
		}
	}


	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PaymentParamResult implements Serializable {

		private static final long serialVersionUID = -6620903523889314590L;

		private String status;

		private String memo;

		/**
		 * This object is also named result, which is why the JSON nests result inside result.
		 */
		private PaymentParam result;

		public String getStatus() {
			return CommonUtils.getDataNotNull(status);
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getMemo() {
			return CommonUtils.getDataNotNull(memo);
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		public PaymentParam getResult() {
			return result;
		}

		public void setResult(PaymentParam result) {
			this.result = result;
		}
	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PaymentParam implements Serializable {

		private static final long serialVersionUID = 894126553712553268L;

		/**
		 * This is the only field of the innermost level, and it is the value the UnionPay flow
		 * reads from this response.
		 */
		private String tn;

		public String getTn() {
			return CommonUtils.getDataNotNull(tn);
		}

		public void setTn(String tn) {
			this.tn = tn;
		}
	}
	


}
