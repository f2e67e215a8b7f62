/*
 * Response model for a WeChat payment request, with the same nesting as the UnionPay model:
 * data.result.result. The innermost object carries the six string values that the app-side WeChat
 * pay call takes, and each string getter passes through CommonUtils.getDataNotNull. Jackson
 * ignores unknown properties at every level. An absent nested object stays null because object
 * getters return the stored reference unchanged, so callers check data and both result levels
 * before reading the parameters. Status and memo sit one level above the parameters, so callers
 * can inspect the server's outcome before touching the payment fields.
 */
package com.sohu.focus.apartment.homecard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * 微信支付 信任参数
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WxPaymentParamUnit extends BaseModel{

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

		/**
		 * status and memo describe the server's answer for this payment request and sit beside,
		 * not inside, the parameter object.
		 */
		private static final long serialVersionUID = -6620903523889314590L;

		private String status;

		private String memo;

		/**
		 * This nested result is the second object named result, so the parameters are read as
		 * getData().getResult().getResult().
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
		 * All six values are kept as Strings, so Jackson coerces any JSON number, such as the
		 * timestamp, to text. The values then reach the payment call unchanged.
		 */
		private String appid;
		private String noncestr;
		private String partnerid;
		private String prepayid;
		/**
		 * sign comes from the server together with the other five values, so the set is read as a
		 * whole rather than filled piecemeal.
		 */
		private String sign;
		private String timestamp;

		public String getAppid() {
			return CommonUtils.getDataNotNull(appid);
		}

		public void setAppid(String appid) {
			this.appid = appid;
		}

		public String getNoncestr() {
			return CommonUtils.getDataNotNull(noncestr);
		}

		public void setNoncestr(String noncestr) {
			this.noncestr = noncestr;
		}

		public String getPartnerid() {
			return CommonUtils.getDataNotNull(partnerid);
		}

		public void setPartnerid(String partnerid) {
			this.partnerid = partnerid;
		}

		public String getPrepayid() {
			return CommonUtils.getDataNotNull(prepayid);
		}

		public void setPrepayid(String prepayid) {
			this.prepayid = prepayid;
		}

		public String getSign() {
			return CommonUtils.getDataNotNull(sign);
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getTimestamp() {
			return CommonUtils.getDataNotNull(timestamp);
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

	}


}
