/*
 * Runs the two repayment calculations (equal principal and equal principal-plus-interest) through
 * a swappable LoanStrategy. When the parameter or the strategy is null, each method logs an error
 * and returns a fresh LoanResult instead of throwing.
 */
package com.sohu.focus.apartment.calculator;

import com.sohu.focus.apartment.calculator.model.CalculateParam;
import com.sohu.focus.apartment.calculator.model.LoanResult;
import com.sohu.focus.apartment.calculator.strategy.LoanStrategy;
import com.sohu.focus.framework.util.LogUtils;

public class LoanCalculator {
	private final String LOAN_CALCULATOR_TAG = "LOAN_CALCULATOR_TAG";
	private LoanStrategy mStrategy;

	public LoanCalculator(LoanStrategy strategy) {
		mStrategy = strategy;
	}

	/**
	 * Replaces the strategy used by later calls; passing null makes both calculate methods fall
	 * back to an empty LoanResult.
	 */
	public void setStrategy(LoanStrategy strategy) {
		mStrategy = strategy;
	}

	/**
	 * 等额本金计算接口
	 */
	public LoanResult calculateAverageCapital(CalculateParam param) {
		LoanResult result;
		if (param != null && mStrategy != null) {
			result = mStrategy.calcAverageCapital(param);
		} else {
			LogUtils.e(LOAN_CALCULATOR_TAG, "param is null or strategy is null");
			result = new LoanResult();
		}
		return result;
	}

	/**
	 * 等额本息计算接口
	 */
	public LoanResult calculateAverageCapitalPlusInterest(CalculateParam param) {
		LoanResult result;
		if (param != null && mStrategy != null) {
			result = mStrategy.calcAverageCapitalPlusInterest(param);
		} else {
			LogUtils.e(LOAN_CALCULATOR_TAG, "param is null or strategy is null");
			result = new LoanResult();
		}
		return result;
	}
}
