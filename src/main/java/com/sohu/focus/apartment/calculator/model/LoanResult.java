/*
 * Holds the outputs of a loan calculation: four text fields for first- and second-home payment and
 * personal and family maximum amounts, and doubles for down payment, monthly and total repayment,
 * loan amount, interest, the commercial and provident-fund parts, first and last month payments,
 * and the monthly decline. It only stores what a caller sets; nothing here derives one figure from
 * another or checks that they agree. String getters pass through CommonUtils.getDataNotNull, while
 * unset doubles read as 0.
 */
package com.sohu.focus.apartment.calculator.model;

import com.sohu.focus.apartment.utils.CommonUtils;

import java.io.Serializable;

/**
 * @ClassName:LoanResult
 *  商业贷款组合贷款
 */
public class LoanResult implements Serializable{

	private static final long serialVersionUID = -8701536742305499652L;

	private String firstHousePayment;
	

	private String secondHousePayment;
	
	private String personalMaxAmount;

	
	private String familyMaxAmount;
	
	/**
	 * Doubles keep full floating-point precision; any rounding for display is left to whoever
	 * reads them.
	 */
	private double downpayment;
	
	private double monthlyRepayments;
	
	private double totalRepayments;
	
	private double loanAmount;
	
	private double loanInterest;

	private double businessLoan;
	
	/**
	 * The field and its accessors are spelled providentLaon, so code that reaches it by name must
	 * use that exact form.
	 */
	private double providentLaon;
	
	/**
	 * First and last month payments and monthlyDecline are independent fields; setting one does
	 * not update the others.
	 */
	private double firstMonthPayment;
	
	private double lastMonthPayment;
	
	private double monthlyDecline;

	public String getFirstHousePayment() {
		return CommonUtils.getDataNotNull(firstHousePayment);
	}

	public void setFirstHousePayment(String firstHousePayment) {
		this.firstHousePayment = firstHousePayment;
	}

	public String getSecondHousePayment() {
		return CommonUtils.getDataNotNull(secondHousePayment);
	}

	public void setSecondHousePayment(String secondHousePayment) {
		this.secondHousePayment = secondHousePayment;
	}

	public String getPersonalMaxAmount() {
		return CommonUtils.getDataNotNull(personalMaxAmount);
	}

	public void setPersonalMaxAmount(String personalMaxAmount) {
		this.personalMaxAmount = personalMaxAmount;
	}

	public String getFamilyMaxAmount() {
		return CommonUtils.getDataNotNull(familyMaxAmount);
	}

	public void setFamilyMaxAmount(String familyMaxAmount) {
		this.familyMaxAmount = familyMaxAmount;
	}

	public double getDownpayment() {
		return downpayment;
	}

	public void setDownpayment(double downpayment) {
		this.downpayment = downpayment;
	}

	public double getMonthlyRepayments() {
		return monthlyRepayments;
	}

	public void setMonthlyRepayments(double monthlyRepayments) {
		this.monthlyRepayments = monthlyRepayments;
	}

	public double getTotalRepayments() {
		return totalRepayments;
	}

	public void setTotalRepayments(double totalRepayments) {
		this.totalRepayments = totalRepayments;
	}

	public double getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(double loanAmount) {
		this.loanAmount = loanAmount;
	}

	public double getLoanInterest() {
		return loanInterest;
	}

	public void setLoanInterest(double loanInterest) {
		this.loanInterest = loanInterest;
	}

	public double getFirstMonthPayment() {
		return firstMonthPayment;
	}

	public void setFirstMonthPayment(double firstMonthPayment) {
		this.firstMonthPayment = firstMonthPayment;
	}

	public double getLastMonthPayment() {
		return lastMonthPayment;
	}

	public void setLastMonthPayment(double lastMonthPayment) {
		this.lastMonthPayment = lastMonthPayment;
	}

	public double getMonthlyDecline() {
		return monthlyDecline;
	}

	public void setMonthlyDecline(double monthlyDecline) {
		this.monthlyDecline = monthlyDecline;
	}

	public double getBusinessLoan() {
		return businessLoan;
	}

	public void setBusinessLoan(double businessLoan) {
		this.businessLoan = businessLoan;
	}

	/**
	 * Returns the provident-fund part as set; it is not tied to loanAmount or businessLoan here.
	 */
	public double getProvidentLaon() {
		return providentLaon;
	}

	public void setProvidentLaon(double providentLaon) {
		this.providentLaon = providentLaon;
	}
}
