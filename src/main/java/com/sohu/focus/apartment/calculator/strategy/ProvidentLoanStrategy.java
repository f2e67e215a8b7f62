/*
 * Computes a provident-fund-only LoanResult for the two repayment methods, taking the amount and
 * rate only from the provident fields of CalculateParam and leaving the formulas to the LoanUtil
 * from getInstance. The business amount in the param is still copied onto the result unchanged, so
 * whatever the caller put there appears alongside the provident figures. Each call overwrites the
 * result field with a fresh LoanResult and returns it. Loan total and interest are divided by
 * 10000.0 so they are reported in units of ten thousand.
 */
package com.sohu.focus.apartment.calculator.strategy;

import com.sohu.focus.apartment.calculator.model.CalculateParam;
import com.sohu.focus.apartment.calculator.model.LoanResult;
import com.sohu.focus.apartment.calculator.util.LoanUtil;

public class ProvidentLoanStrategy implements LoanStrategy {
	LoanResult result;
	LoanUtil loanUtil = LoanUtil.getInstance();
	@Override
	public LoanResult calcAverageCapital(CalculateParam param) {
		result = new LoanResult();
		double downpaymentTotal = loanUtil.getRefusalDouble(param.getDownpaymentMoney());
		// Month index 1 gives the first payment and getLoanPeriod as the index gives the last, so
		// the period is counted in months.
		double firstMonthPayment = loanUtil.commercialLoanAverage(param.getProvidentMoney(), param.getLoanPeriod(), param.getProvidentRate(), 1);
		double lastMonthPayment =  loanUtil.commercialLoanAverage(param.getProvidentMoney(), param.getLoanPeriod(), param.getProvidentRate(), param.getLoanPeriod());
		double averageMonthlyDecline =  loanUtil.getMonthlyDecline(param.getProvidentMoney(), param.getLoanPeriod(), param.getProvidentRate());
		
		double loanTotal = param.getProvidentMoney(); // 还款本金
		double loanInterest =  loanUtil.getLoanInterest(param.getProvidentMoney(), param.getProvidentRate(), param.getLoanPeriod());  // 还款利息
		// Total is principal plus interest before getRefusalDouble; a 500,000 principal later
		// reaches getRefusalDoubleUp as 50.0.
		double totalRepayments = loanUtil.getRefusalDouble(loanTotal + loanInterest);
		
		result.setDownpayment(downpaymentTotal);
		result.setFirstMonthPayment(loanUtil.getRefusalDouble(firstMonthPayment));
		result.setLastMonthPayment(loanUtil.getRefusalDouble(lastMonthPayment));
		result.setMonthlyDecline(loanUtil.getRefusalDouble(averageMonthlyDecline));
		result.setTotalRepayments(totalRepayments);
		result.setBusinessLoan(param.getBusinessMoney());
		result.setProvidentLaon(param.getProvidentMoney());
		result.setLoanAmount(loanUtil.getRefusalDoubleUp(loanTotal / 10000.0));
		result.setLoanInterest(loanUtil.getRefusalDoubleUp(loanInterest / 10000.0));
		return result;
	}

	@Override
	public LoanResult calcAverageCapitalPlusInterest(CalculateParam param) {
		result = new LoanResult();
		double downpaymentTotal = loanUtil.getRefusalDouble(param.getDownpaymentMoney());
		double totalRepayments = loanUtil.commercialLoanCapital(param.getProvidentMoney(), param.getLoanPeriod(), param.getProvidentRate());
		double loanTotal = param.getProvidentMoney(); // 还款本金
		// Interest is the unrounded total minus principal, so it does not pick up rounding from
		// the stored total.
		double loanInterest =  totalRepayments -loanTotal;	// 还款利息	
		// The total is spread evenly over the period, e.g. 600,000 over 360 months gives about
		// 1,666.67 before getRefusalDouble; a zero period yields Infinity or NaN.
		double monthlyRepayments = loanUtil.getRefusalDouble(totalRepayments / param.getLoanPeriod());
		
		result.setDownpayment(downpaymentTotal);
		result.setTotalRepayments(loanUtil.getRefusalDouble(totalRepayments));
		result.setLoanAmount(loanUtil.getRefusalDoubleUp(loanTotal / 10000.0));
		result.setLoanInterest(loanUtil.getRefusalDoubleUp(loanInterest / 10000.0));
		result.setMonthlyRepayments(monthlyRepayments);
		result.setBusinessLoan(param.getBusinessMoney());
		result.setProvidentLaon(param.getProvidentMoney());
		return result;
	}

}
