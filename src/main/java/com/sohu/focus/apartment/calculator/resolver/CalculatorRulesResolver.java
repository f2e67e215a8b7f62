/*
 * Picks, from the CalculatorRules given at construction, the default bank entry and the
 * provident-fund rule that fit a purchase-nature code and, for the fund rule, a floor area. Both
 * lookups scan their list in order and return the first match, so list order decides when several
 * entries qualify. Codes other than 1 and 2 skip the scan and get the fallback. The bank lookup
 * falls back to a new empty CalculatorBankInfo, while the fund lookup falls back to null, so
 * callers of the fund lookup must check for null.
 */
package com.sohu.focus.apartment.calculator.resolver;

import com.sohu.focus.apartment.calculator.model.CalculatorBuildParamUnit;
import com.sohu.focus.apartment.calculator.model.CalculatorRulesUnit;
import com.sohu.focus.apartment.calculator.util.LoanUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.util.LogUtils;

import java.util.List;

public class CalculatorRulesResolver {
	/**
	 * Rules source read on every lookup; it is set only in the constructor.
	 */
	private CalculatorRulesUnit.CalculatorRules mRules;
	private LoanUtil loanUtil;
	
	public CalculatorRulesResolver(CalculatorRulesUnit.CalculatorRules rules) {
		this.mRules = rules;
		loanUtil = LoanUtil.getInstance();
	}
	
	public CalculatorBuildParamUnit.CalculatorBankInfo getMatchedBankInfo(int purchaseNature) {
		CalculatorBuildParamUnit.CalculatorBankInfo deafBaknInfo = new CalculatorBuildParamUnit.CalculatorBankInfo();
		List<CalculatorBuildParamUnit.CalculatorBankInfo> bankRules = mRules.getDefaultBankList();

		if (CommonUtils.isEmpty(bankRules)) {
			LogUtils.e("CalculatorRulesResolver", "getMatchedBankInfo>>>CalculatorBankInfo is empty error!!");
			return deafBaknInfo;
		}
		// Nature 1 matches units "1" and nature 2 matches units "2" by exact string equality, so a
		// value such as " 1" does not match.
		if (purchaseNature == 1) {
			for (CalculatorBuildParamUnit.CalculatorBankInfo bankInfo : bankRules) {
				if (bankInfo.getUnits().equals("1")) {
					return bankInfo;
				}
			}
		} else if (purchaseNature == 2) {
			for (CalculatorBuildParamUnit.CalculatorBankInfo bankInfo : bankRules) {
				if (bankInfo.getUnits().equals("2")) {
					return bankInfo;
				}
			}
		}
		return deafBaknInfo;
	}
	
	/**
	 * A rule matches when the type string equals the nature code and areaMin < area <= areaMax,
	 * e.g. bounds "0" and "90" accept an area of 90, but bounds "90" and "144" do not.
	 */
	public CalculatorRulesUnit.ProvidentRulesInfo getMatchedProvidentInfo(int purchaseNature, double area) {

		CalculatorRulesUnit.ProvidentRulesInfo deafProRulesInfo = null;
		List<CalculatorRulesUnit.ProvidentRulesInfo> proRules = mRules.getProvidentFundList();
		if (CommonUtils.isEmpty(proRules)) {
			LogUtils.e("CalculatorRulesResolver", "getMatchedProvidentInfo>>>ProvidentRulesInfo is empty error!!");
			return deafProRulesInfo;
		}
		if (purchaseNature == 1) {
			for (CalculatorRulesUnit.ProvidentRulesInfo ruleInfo : proRules) {
				double areaMin = loanUtil.stringToDouble(ruleInfo.getAreaMin());
				double areaMax = loanUtil.stringToDouble(ruleInfo.getAreaMax());
				if (area > areaMin && area <= areaMax) {
					if (ruleInfo.getType().equals("1")) {
						return ruleInfo;
					}
				}

			}
		} else if (purchaseNature == 2) {
			for (CalculatorRulesUnit.ProvidentRulesInfo ruleInfo : proRules) {
				double areaMin = loanUtil.stringToDouble(ruleInfo.getAreaMin());
				double areaMax = loanUtil.stringToDouble(ruleInfo.getAreaMax());
				if (area > areaMin && area <= areaMax) {
					if (ruleInfo.getType().equals("2")) {
						return ruleInfo;
					}
				}
			}

		}
		return deafProRulesInfo;
	}
}
