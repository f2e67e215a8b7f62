/*
 * Computes a LoanResult for a loan split into a business part and a provident-fund part, for both
 * repayment methods. Each figure is worked out separately for each part, with its own amount and
 * rate but the same period, through the LoanUtil from getInstance, and the two values are added
 * before rounding. Each call replaces the result field with a new LoanResult and returns it. Both
 * part amounts are copied onto the result, and loan total and interest are reported in units of
 * ten thousand.
 */
package com.sohu.focus.apartment.calculator.strategy;

import com.sohu.focus.apartment.calculator.model.CalculateParam;
import com.sohu.focus.apartment.calculator.model.LoanResult;
import com.sohu.focus.apartment.calculator.util.LoanUtil;

public class MixLoanStrategy implements LoanStrategy {

	LoanResult result;
	LoanUtil loanUtil = LoanUtil.getInstance();

	@Override
	public LoanResult calcAverageCapital(CalculateParam param) {
		result = new LoanResult();
		double downpaymentTotal = loanUtil.getRefusalDouble(param.getDownpaymentMoney());
		// First-month payment adds month 1 of each part; the last month uses getLoanPeriod as the
		// month index for both parts, which relies on the two parts sharing one period.
		double firstMonthPayment = loanUtil.commercialLoanAverage(param.getBusinessMoney(), param.getLoanPeriod(), param.getBusinessRate(), 1)
				+ loanUtil.commercialLoanAverage(param.getProvidentMoney(), param.getLoanPeriod(), param.getProvidentRate(), 1);
		double lastMonthPayment = loanUtil.commercialLoanAverage(param.getBusinessMoney(), param.getLoanPeriod(), param.getBusinessRate(), param.getLoanPeriod())
				+ loanUtil.commercialLoanAverage(param.getProvidentMoney(), param.getLoanPeriod(), param.getProvidentRate(), param.getLoanPeriod());
		double averageMonthlyDecline = loanUtil.getMonthlyDecline(param.getBusinessMoney(), param.getLoanPeriod(), param.getBusinessRate())
				+ loanUtil.getMonthlyDecline(param.getProvidentMoney(), param.getLoanPeriod(), param.getProvidentRate());
		// Principal is the sum of both parts, e.g. 700,000 business plus 300,000 provident gives
		// 1,000,000, which reaches getRefusalDoubleUp as 100.0.
		double loanTotal = param.getBusinessMoney() + param.getProvidentMoney(); // 还款本金
		// Interest is summed per part, so each part keeps its own rate instead of a blended one.
		double loanInterest = loanUtil.getLoanInterest(param.getBusinessMoney(), param.getBusinessRate(), param.getLoanPeriod())
				+ loanUtil.getLoanInterest(param.getProvidentMoney(), param.getProvidentRate(), param.getLoanPeriod()); // 还款利息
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
		double businessTotalRepayments = loanUtil.commercialLoanCapital(param.getBusinessMoney(), param.getLoanPeriod(), param.getBusinessRate());
		double providentTotalRepayments = loanUtil.commercialLoanCapital(param.getProvidentMoney(), param.getLoanPeriod(), param.getProvidentRate());

		// Part totals are added unrounded; with totals of 850,000 and 350,000 against 1,000,000
		// principal the interest is 200,000.
		double totalRepayments = businessTotalRepayments + providentTotalRepayments;
		double loanTotal = param.getBusinessMoney() + param.getProvidentMoney(); // 还款本金
		double loanInterest = totalRepayments - loanTotal; // 还款利息
		// The combined total is spread over the shared period, e.g. 1,200,000 over 240 months
		// gives 5,000 before getRefusalDouble; a zero period yields Infinity or NaN rather than an
		// exception.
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
