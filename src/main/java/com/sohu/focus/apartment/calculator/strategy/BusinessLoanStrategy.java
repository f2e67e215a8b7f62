/*
 * Computes a business-loan-only LoanResult for the two repayment methods, reading only the
 * business amount and rate from CalculateParam and leaving the formulas to the LoanUtil from
 * getInstance. Each call builds a new LoanResult, stores it in the result field and returns it, so
 * a later call on the same object replaces the stored one. Loan total and interest are divided by
 * 10000.0 to report them in units of ten thousand. The equal-principal method records only the
 * business amount, while the other method also copies the provident amount from the param.
 */
package com.sohu.focus.apartment.calculator.strategy;

import com.sohu.focus.apartment.calculator.model.CalculateParam;
import com.sohu.focus.apartment.calculator.model.LoanResult;
import com.sohu.focus.apartment.calculator.util.LoanUtil;

public class BusinessLoanStrategy implements LoanStrategy {
	LoanUtil loanUtil = LoanUtil.getInstance();
	LoanResult result;
	
	@Override
	public LoanResult calcAverageCapital(CalculateParam param) {

		result = new LoanResult();
		
		double downpaymentTotal = loanUtil.getRefusalDouble(param.getDownpaymentMoney());
		// Month index 1 gives the first payment and getLoanPeriod as the index gives the last, so
		// the period is a count of months.
		double firstMonthPayment = loanUtil.commercialLoanAverage(param.getBusinessMoney(), param.getLoanPeriod(), param.getBusinessRate(), 1);
		double lastMonthPayment =  loanUtil.commercialLoanAverage(param.getBusinessMoney(), param.getLoanPeriod(), param.getBusinessRate(), param.getLoanPeriod());
		double averageMonthlyDecline =  loanUtil.getMonthlyDecline(param.getBusinessMoney(), param.getLoanPeriod(), param.getBusinessRate());
		double loanTotal = param.getBusinessMoney(); // 还款本金
		double loanInterest =  loanUtil.getLoanInterest(param.getBusinessMoney(), param.getBusinessRate(), param.getLoanPeriod());  // 还款利息
		// Total repaid is principal plus interest, e.g. 1,000,000 plus 200,000 gives 1,200,000
		// before getRefusalDouble, and 100.0 and 20.0 then go to getRefusalDoubleUp as the amount
		// and interest in ten-thousands.
		double totalRepayments = loanUtil.getRefusalDouble(loanTotal + loanInterest);
		
		result.setDownpayment(downpaymentTotal);
		result.setFirstMonthPayment(loanUtil.getRefusalDouble(firstMonthPayment));
		result.setLastMonthPayment(loanUtil.getRefusalDouble(lastMonthPayment));
		result.setMonthlyDecline(loanUtil.getRefusalDouble(averageMonthlyDecline));
		result.setTotalRepayments(totalRepayments);
		result.setBusinessLoan(param.getBusinessMoney());
		result.setLoanAmount(loanUtil.getRefusalDoubleUp(loanTotal / 10000.0));
		result.setLoanInterest(loanUtil.getRefusalDoubleUp(loanInterest / 10000.0));
		return result;
	}

	@Override
	public LoanResult calcAverageCapitalPlusInterest(CalculateParam param) {
		result = new LoanResult();
		double downpaymentTotal = loanUtil.getRefusalDouble(param.getDownpaymentMoney());
		double totalRepayments = loanUtil.commercialLoanCapital(param.getBusinessMoney(), param.getLoanPeriod(), param.getBusinessRate());
		double loanTotal = param.getBusinessMoney(); // 还款本金
		// Interest is taken from the unrounded total minus principal, so rounding of the stored
		// total does not feed into it.
		double loanInterest =  totalRepayments -loanTotal;	// 还款利息
		// The total is spread evenly over getLoanPeriod months; a zero period gives Infinity or
		// NaN from the double division rather than an exception.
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
