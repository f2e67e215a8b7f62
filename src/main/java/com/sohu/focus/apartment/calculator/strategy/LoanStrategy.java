/*
 * Defines the two repayment-method calculations that turn one CalculateParam into a LoanResult,
 * implemented here by business, provident-fund and mixed strategies.
 */
package com.sohu.focus.apartment.calculator.strategy;

import com.sohu.focus.apartment.calculator.model.CalculateParam;
import com.sohu.focus.apartment.calculator.model.LoanResult;

public interface LoanStrategy {
	/**
	 * 等额本息
	 */
	LoanResult calcAverageCapitalPlusInterest(CalculateParam calculateParam);
	
	/**
	 * 等额本金
	 */
	LoanResult calcAverageCapital(CalculateParam calculateParam);
}
