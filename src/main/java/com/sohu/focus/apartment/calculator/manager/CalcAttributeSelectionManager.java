/*
 * Keeps the mortgage calculator's current choices in one mutable object: the selection map (keyed
 * by the int constants below), the rate lists, the down-payment options and the bank lists. The
 * constructor seeds defaults from the LoanUtil singleton and, when rule data exists, builds a
 * resolver and applies the matching rules. setPurchaseNature and setLoanWay store their value
 * before calling updateAttribute, which picks bank and/or provident rules by loan type. The two
 * setLowDownpaymentListValue overloads write the same ratio into both the minimum and current
 * down-payment entries, then trim options below it. After gc the fields are null, so the instance
 * must not be used again.
 */
package com.sohu.focus.apartment.calculator.manager;

import android.util.SparseArray;

import com.sohu.focus.apartment.calculator.model.CalculatorBuildParamUnit.CalculatorBankInfo;
import com.sohu.focus.apartment.calculator.model.CalculatorItemModel;
import com.sohu.focus.apartment.calculator.model.CalculatorRates.Rate;
import com.sohu.focus.apartment.calculator.model.CalculatorRulesUnit.ProvidentRulesInfo;
import com.sohu.focus.apartment.calculator.resolver.CalculatorRulesResolver;
import com.sohu.focus.apartment.calculator.util.LoanUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ParseUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 房贷计算属性选择管理者<br>
 * 用于管理计算器中与对应的业务规则变化的属性选择控制的集合类
 */
public class CalcAttributeSelectionManager {

	/**
	 * Used as a selection key: updateAttributeByBank and getDownpayment read the chosen bank id
	 * from the entry stored under it, so callers must put one there once a bank list is set.
	 */
	public static final int SUPPORT_BANK = 1;
	public static final int FIRST_BUILD = 1;
	public static final int SECOND_BUILD = 2;
	/**
	 * Compared against loanWay in updateAttribute to choose which provident loan limit becomes
	 * maxProvAmount.
	 */
	public static final int PERSONNAL_LOAN = 259;
	public static final int FAMILY_LOAN = 260;

	public static final int OUT_OF_MAX_AREA_VALUE = 1;

	public static final int BUILD_HUXING = 6; // 户型选项的id
	public static final int MIN_DOWNPAYMENT_RATIO = 2; // selection中最低首付数据的key
	public static final int CURRENT_DOWNPAYMENT_RATIO = 3; // selection中当前首付数据的key

	public static final int BUSINESS_RATE = 4; // selection中商贷利率数据的key
	public static final int PROVIDENT_RATE = 5; // selection中公积金利率数据的key

	/**
	 * Matched against bank rule units and passed to the resolver, so it must be set before
	 * updateAttribute runs.
	 */
	public int purchaseNature = 1; // 住房性质

	public int loanWay = 259; // 贷款方式

	/**
	 * With the default of 20 years, updateLoanYearAttribute computes category 1, which equals
	 * loanYearType's default, so no rate reload happens until the year leaves the over-5-year
	 * range.
	 */
	public int loanYear = 20;
	public int loanYearType = 1; // 贷款年限的利率类别
	/**
	 * Reset to 1.0 when no provident rule matches; otherwise overwritten only by a non-empty,
	 * non-zero rule value.
	 */
	public double floatingRate = 1.0; // 公积金利率浮动倍数
	/**
	 * Keeps its previous value if the matched rule's limit for the current loanWay parses to zero.
	 */
	public double maxProvAmount; // 公积金最大储备额度
	public double maxFirstBuildArea; // 公积金对首房的最大面积限制
	/**
	 * Set to 1.0 when no provident rule matches.
	 */
	public double maxArea; // 最大贷款面积
	public List<CalculatorItemModel> busiRateList = new ArrayList<CalculatorItemModel>(30); // 商贷利率集合
	public List<CalculatorItemModel> provRateList = new ArrayList<CalculatorItemModel>(30); // 公积金利率集合
	public List<CalculatorItemModel> downpaymentList = new ArrayList<CalculatorItemModel>(10); // 不同住房性质的最低首付数据集合(非银行选项)
	public List<CalculatorItemModel> bankItemList = new ArrayList<CalculatorItemModel>(10); // 银行集合
	/**
	 * Holds every bank entry, while bankItemList only gets entries whose units is "1".
	 */
	public List<CalculatorBankInfo> bankInfoList = new ArrayList<CalculatorBankInfo>(); // 银行从接口返回值，用于根据不同选择条件更新的属性
	public List<CalculatorItemModel> huxingList = new ArrayList<CalculatorItemModel>(10); // 户型的数据集合
	/**
	 * The constructor fills the entries under MIN_DOWNPAYMENT_RATIO, CURRENT_DOWNPAYMENT_RATIO,
	 * BUSINESS_RATE and PROVIDENT_RATE; the SUPPORT_BANK entry is not created here.
	 */
	public SparseArray<CalculatorItemModel> selection = new SparseArray<CalculatorItemModel>(); // 所有属性的集合
	public String discount;

	/**
	 * Stays null when no rules existed at construction; updateAttribute then only resets
	 * maxProvAmount to the default.
	 */
	private CalculatorRulesResolver resolver; // 接口规则解析器
	private CalculatorBankInfo curBankRule; // 当前选择的银行规则
	private ProvidentRulesInfo curProvidentRule;
	private LoanUtil loanUtil;

	/**
	 * 初始化Selection
	 * 
	 * @param loanType
	 */
	public CalcAttributeSelectionManager(int loanType) {
		loanUtil = LoanUtil.getInstance();

		// 添加最低首付数据
		selection.put(MIN_DOWNPAYMENT_RATIO, loanUtil.getDefaultMinDownpaymentRatio());
		selection.put(CURRENT_DOWNPAYMENT_RATIO, loanUtil.getDefaultCurDownpaymentRatio());

		// 添加利率
		busiRateList.addAll(loanUtil.getBusinessRateList(1));
		provRateList.addAll(loanUtil.getProvidentRateList(1));

		// get(0) needs a non-empty list; the selection entries are these same item objects, so
		// setRateData's setValue and setName edit them in place.
		selection.put(BUSINESS_RATE, busiRateList.get(0));
		selection.put(PROVIDENT_RATE, provRateList.get(0));

		// 添加公积金默认最大首房贷款面积
		maxFirstBuildArea = 10000.00;

		// 没有规则接口返回值时，使用默认数据
		if (loanUtil.getRules() == null) {
			// No resolver is created in this branch, so later updateAttribute calls cannot apply
			// rules.
			downpaymentList.addAll(loanUtil.getDefaultDownpaymentRatioList());
			maxProvAmount = loanUtil.getDefaultMaxProvidentAmount();
		} else {
			// 有规则接口返回值时，根据Calculator规则接口返回的对应属性值更新以上数据
			resolver = new CalculatorRulesResolver(loanUtil.getRules());
			// Provident rules are matched with area 1.0 at construction.
			updateAttribute(loanType, 1.0);
		}
	}

	/**
	 * 设置利率，loanType为贷款年限的利率类别（1：5年以上、2：4-5年、3：2-3年、4：1年）
	 * 
	 * @param loanType
	 */
	public void setRateData(int loanType) {
		busiRateList.clear();
		provRateList.clear();

		busiRateList.addAll(loanUtil.getBusinessRateList(loanType));
		provRateList.addAll(loanUtil.getProvidentRateList(loanType));

		// Rate strings come from the item behind the current selection rather than the freshly
		// loaded lists, so that item must be a Rate.
		Rate curBusiRate = (Rate) selection.get(BUSINESS_RATE).getItem();
		Rate curProviRate = (Rate) selection.get(PROVIDENT_RATE).getItem();

		double rate;
		switch (loanType) {
		case 1: // 5年以上
			rate = loanUtil.stringToDouble(curBusiRate.getMoreYearRate());
			selection.get(BUSINESS_RATE).setValue(rate);
			// For example, a rate string "4.90" yields the display name 基准利率(4.90%), and its
			// parsed number becomes the entry's value.
			selection.get(BUSINESS_RATE).setName("基准利率(" + curBusiRate.getMoreYearRate() + "%)");

			rate = loanUtil.stringToDouble(curProviRate.getMoreYearRate());
			selection.get(PROVIDENT_RATE).setValue(rate);
			selection.get(PROVIDENT_RATE).setName("基准利率(" + curProviRate.getMoreYearRate() + "%)");
			break;

		case 2: // 4-5年
			rate = loanUtil.stringToDouble(curBusiRate.getFiveYearRate());
			selection.get(BUSINESS_RATE).setValue(rate);
			selection.get(BUSINESS_RATE).setName("基准利率(" + curBusiRate.getFiveYearRate() + "%)");

			rate = loanUtil.stringToDouble(curProviRate.getFiveYearRate());
			selection.get(PROVIDENT_RATE).setValue(rate);
			selection.get(PROVIDENT_RATE).setName("基准利率(" + curProviRate.getFiveYearRate() + "%)");
			break;

		case 3: // 2-3年
			rate = loanUtil.stringToDouble(curBusiRate.getThreeYearRate());
			selection.get(BUSINESS_RATE).setValue(rate);
			selection.get(BUSINESS_RATE).setName("基准利率(" + curBusiRate.getThreeYearRate() + "%)");

			rate = loanUtil.stringToDouble(curProviRate.getFiveYearRate());
			selection.get(PROVIDENT_RATE).setValue(rate);
			selection.get(PROVIDENT_RATE).setName("基准利率(" + curProviRate.getFiveYearRate() + "%)");
			break;

		case 4: // 1年
			rate = loanUtil.stringToDouble(curBusiRate.getOneYearRate());
			selection.get(BUSINESS_RATE).setValue(rate);
			selection.get(BUSINESS_RATE).setName("基准利率(" + curBusiRate.getOneYearRate() + "%)");

			rate = loanUtil.stringToDouble(curProviRate.getFiveYearRate());
			selection.get(PROVIDENT_RATE).setValue(rate);
			selection.get(PROVIDENT_RATE).setName("基准利率(" + curProviRate.getFiveYearRate() + "%)");
			break;

		default:// 5年以上
			rate = loanUtil.stringToDouble(curBusiRate.getMoreYearRate());
			selection.get(BUSINESS_RATE).setValue(rate);
			selection.get(BUSINESS_RATE).setName("基准利率(" + curBusiRate.getMoreYearRate() + "%)");

			rate = loanUtil.stringToDouble(curProviRate.getMoreYearRate());
			selection.get(PROVIDENT_RATE).setValue(rate);
			selection.get(PROVIDENT_RATE).setName("基准利率(" + curProviRate.getMoreYearRate() + "%)");
			break;
		}
	}

	/**
	 * 设置银行列表，用来根据不同参数条件更新银行相关的属性
	 * 
	 * @param infoList
	 */
	public void setBankList(List<CalculatorBankInfo> infoList) {
		// Both lists are rebuilt from infoList, so entries from an earlier call do not survive.
		bankItemList.clear();
		bankInfoList.clear();
		bankInfoList.addAll(infoList);
		for (CalculatorBankInfo bankInfo : infoList) {
			if (bankInfo.getUnits().equals("1")) {
				// The item value holds the bank id as a number; updateAttributeByBank turns it
				// back into a string through (int), so "12" becomes 12.0 and then "12" again, and
				// ids must be integer strings to match.
				bankItemList.add(new CalculatorItemModel(bankInfo.getBankName(), loanUtil.stringToDouble(bankInfo.getBankId())));
			}
		}
	}

	/**
	 * 设置户型列表
	 * 
	 * @param huxing
	 */
	public void setHuxingList(List<CalculatorItemModel> huxing) {
		huxingList.clear();
		huxingList.addAll(huxing);
	}

	/**
	 * 设置购房性质属性
	 * 
	 * @param purchaseNature
	 */
	public void setPurchaseNature(int purchaseNature, int loanType, double buyArea) {
		this.purchaseNature = purchaseNature;
		// purchaseNature is assigned first because updateAttribute reads it to match rules.
		updateAttribute(loanType, buyArea);
	}

	/**
	 * 设置贷款方式属性
	 * 
	 * @param loanWay
	 */
	public void setLoanWay(int loanWay, int loanType, double buyArea) {
		this.loanWay = loanWay;
		updateAttribute(loanType, buyArea);
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/**
	 * 设置贷款年限（计划）属性
	 * 
	 * @param loanYear
	 */
	public void setLoanYear(int loanYear) {
		this.loanYear = loanYear;
		// Rates reload only when the year moves into a different rate category.
		updateLoanYearAttribute();
	}

	/**
	 * 根据购房性质更新属性
	 * 
	 * @param loanType
	 *            贷款类型
	 * 
	 * @param area
	 *            公积金面积
	 */
	public void updateAttribute(int loanType, double area) {
		if (resolver == null) {
			maxProvAmount = loanUtil.getDefaultMaxProvidentAmount();
			return;
		}
		// Type 1 applies bank rules only, type 2 applies provident rules only, and type 3 applies
		// provident rules and then bank rules, whose down payment overrides.
		if (loanType == 1) {
			if (CommonUtils.notEmpty(bankItemList)) {
				updateAttributeByBank();
			} else {
				// With no bank list, the resolver's bank rule for this purchase nature supplies
				// both the down payment and the discount.
				curBankRule = resolver.getMatchedBankInfo(purchaseNature);
				setLowDownpaymentListValue(curBankRule.getPaymentArray());
				discount = curBankRule.getDiscount();
			}
		} else if (loanType == 2) {
			curProvidentRule = resolver.getMatchedProvidentInfo(purchaseNature, area);
			if (curProvidentRule == null) {
				maxProvAmount = loanUtil.getDefaultMaxProvidentAmount();
				// An empty list with a minimum of 2.0 yields 2.0 / 10 = 0.2 as both the minimum
				// and current down-payment ratio.
				setLowDownpaymentListValue(new ArrayList<String>(), 2.0);
				floatingRate = 1.0;
				maxArea = 1.0;
			} else {
				maxFirstBuildArea = loanUtil.stringToDouble(curProvidentRule.getBoughtAreaMax()); // 公积金首次最大贷款面积
				maxArea = loanUtil.stringToDouble(curProvidentRule.getAreaMax()); // 公积金最大贷款面积

				// A zero or unparsable pay-low value keeps the current down-payment settings.
				if (loanUtil.stringToInteger(curProvidentRule.getPayLow()) != 0) {
					setLowDownpaymentListValue(curProvidentRule.getPayLowArray());
				}

				// When loanWay matches neither constant or the limit is zero, maxProvAmount is
				// left unchanged.
				if (loanWay == PERSONNAL_LOAN && loanUtil.stringToDouble(curProvidentRule.getPersonalLoan()) != 0) {
					maxProvAmount = loanUtil.stringToDouble(curProvidentRule.getPersonalLoan());
				} else if (loanWay == FAMILY_LOAN && loanUtil.stringToDouble(curProvidentRule.getFamilyLoan()) != 0) {
					maxProvAmount = loanUtil.stringToDouble(curProvidentRule.getFamilyLoan());
				}

				if (CommonUtils.notEmpty(curProvidentRule.getFloatingRate()) && loanUtil.stringToDouble(curProvidentRule.getFloatingRate()) != 0) {
					floatingRate = loanUtil.stringToDouble(curProvidentRule.getFloatingRate());
				}
			}
		} else if (loanType == 3) {
			curProvidentRule = resolver.getMatchedProvidentInfo(purchaseNature, area);
			if (curProvidentRule == null) {
				maxProvAmount = loanUtil.getDefaultMaxProvidentAmount();
				// Here the minimum is 3.0, giving 0.3; the bank step below then overwrites the
				// down payment.
				setLowDownpaymentListValue(new ArrayList<String>(), 3.0);
				floatingRate = 1.0;
				maxArea = 1.0;
			} else {
				maxFirstBuildArea = loanUtil.stringToDouble(curProvidentRule.getBoughtAreaMax()); // 公积金首次最大贷款面积
				maxArea = loanUtil.stringToDouble(curProvidentRule.getAreaMax()); // 公积金最大贷款面积

				if (loanWay == PERSONNAL_LOAN && loanUtil.stringToDouble(curProvidentRule.getPersonalLoan()) != 0) {
					maxProvAmount = loanUtil.stringToDouble(curProvidentRule.getPersonalLoan());
				} else if (loanWay == FAMILY_LOAN && loanUtil.stringToDouble(curProvidentRule.getFamilyLoan()) != 0) {
					maxProvAmount = loanUtil.stringToDouble(curProvidentRule.getFamilyLoan());
				}

				if (CommonUtils.notEmpty(curProvidentRule.getFloatingRate()) && loanUtil.stringToDouble(curProvidentRule.getFloatingRate()) != 0) {
					floatingRate = loanUtil.stringToDouble(curProvidentRule.getFloatingRate());
				}
			}
			// 同时按银行规则更新首付和折扣
			if (CommonUtils.notEmpty(bankItemList)) {
				updateAttributeByBank();
			} else {
				curBankRule = resolver.getMatchedBankInfo(purchaseNature);
				setLowDownpaymentListValue(curBankRule.getPaymentArray());
				discount = curBankRule.getDiscount();
			}
		}
	}

	/**
	 * 根据不同的银行更新属性（最低首付和折扣）
	 */
	public void updateAttributeByBank() {
		CalculatorBankInfo selectedBankInfo = null;
		// Assumes a SUPPORT_BANK entry exists; its numeric value is the bank id from setBankList.
		String selectedBankId = String.valueOf((int) selection.get(SUPPORT_BANK).getValue());
		for (CalculatorBankInfo bankInfo : bankInfoList) {
			// The first entry with the same bank id and units equal to purchaseNature wins; if
			// none matches, discount and down payment stay as they were.
			if (bankInfo.getBankId().equals(selectedBankId) && loanUtil.stringToInteger(bankInfo.getUnits()) == purchaseNature) {
				selectedBankInfo = bankInfo;
				break;
			}
		}
		if (selectedBankInfo != null) {
			// Empty fields do not clear earlier values; only non-empty ones overwrite.
			if (CommonUtils.notEmpty(selectedBankInfo.getDiscount())) {
				discount = selectedBankInfo.getDiscount();
			}
			if (CommonUtils.notEmpty(selectedBankInfo.getPayment())) {
				setLowDownpaymentListValue(selectedBankInfo.getPaymentArray());
			}
		}
	}

	/**
	 * 获得首付数据：有银行列表时根据选择的银行和传入的类型查找，否则根据传入的类型从规则中查找
	 */
	public String getDownpayment(int loanType) {
		// Returns "" when no entry matches, and also when there is no bank list and no resolver;
		// loanType here is compared against units like purchaseNature elsewhere.
		String paymentStr = "";
		if (CommonUtils.notEmpty(bankItemList)) {
			String selectedBankId = String.valueOf((int) selection.get(SUPPORT_BANK).getValue());
			for (CalculatorBankInfo bankInfo : bankInfoList) {
				if (bankInfo.getBankId().equals(selectedBankId) 
						&& loanUtil.stringToInteger(bankInfo.getUnits()) == loanType) {
					paymentStr = bankInfo.getPayment();
					break;
				}
			}
		} else if (resolver != null) {
			paymentStr = resolver.getMatchedBankInfo(loanType).getPayment();
		}
		return paymentStr;
	}

	/**
	 * 根据paymentList的值更新SelectionList中的最低和当前首付（不传ProvidentList的值）
	 * 
	 * @param paymentList
	 */
	public void setLowDownpaymentListValue(List<String> paymentList) {
		// An empty list falls back to the default ratios and options, then drops options below
		// 0.1.
		if (CommonUtils.isEmpty(paymentList)) {
			// 当传入数据为空时使用硬编码数据
			selection.put(MIN_DOWNPAYMENT_RATIO, loanUtil.getDefaultMinDownpaymentRatio());
			selection.put(CURRENT_DOWNPAYMENT_RATIO, loanUtil.getDefaultCurDownpaymentRatio());
			downpaymentList.clear();
			downpaymentList.addAll(loanUtil.getDefaultDownpaymentRatioList());
			cutDownpaymentListByMinValue(0.1);
		} else {
			// Only the first entry is used, with 0.1 if it fails to parse; for example "3" gives 3
			// / 10 = 0.3, and "10" is capped to 3.0 and also gives 0.3.
			double lowDownPaymentScale = ParseUtil.parseDouble(paymentList.get(0), 0.1);
			if (lowDownPaymentScale >= 10) { 
				// 得到的值大于等于10时按3成处理
				lowDownPaymentScale = 3.0;
			}
			double val = loanUtil.getCustomDouble(lowDownPaymentScale / 10, 2, 4);
			selection.get(MIN_DOWNPAYMENT_RATIO).setValue(val);
			selection.get(MIN_DOWNPAYMENT_RATIO).setName(loanUtil.getRatioStr(paymentList.get(0)));
			// The current ratio is reset to the minimum, so any earlier user choice is lost on
			// every rule change.
			selection.get(CURRENT_DOWNPAYMENT_RATIO).setValue(val);
			selection.get(CURRENT_DOWNPAYMENT_RATIO).setName(loanUtil.getRatioStr(paymentList.get(0)));

			downpaymentList.clear();
			downpaymentList.addAll(loanUtil.getDownpaymentRatioList(paymentList));
			cutDownpaymentListByMinValue(val);
		}
	}

	/**
	 * 根据paymentList中大于等于minLowDownPayment的第一个值来更新SelectionList中的最低和当前首付
	 * 
	 * @param paymentList
	 * @param minLowDownPayment
	 */
	public void setLowDownpaymentListValue(List<String> paymentList, double minLowDownPayment) {
		// Unlike the one-argument form, the caller supplies the fallback minimum used when the
		// list is empty.
		if (CommonUtils.isEmpty(paymentList)) {
			// 当传入数据为空时使用传入的最低首付值
			if (minLowDownPayment >= 10) {
				minLowDownPayment = 3.0;
			}
			double val = loanUtil.getCustomDouble(minLowDownPayment / 10, 1, 4);
			selection.get(MIN_DOWNPAYMENT_RATIO).setValue(val);
			selection.get(MIN_DOWNPAYMENT_RATIO).setName(loanUtil.getRatioStr(minLowDownPayment + ""));
			selection.get(CURRENT_DOWNPAYMENT_RATIO).setValue(val);
			selection.get(CURRENT_DOWNPAYMENT_RATIO).setName(loanUtil.getRatioStr(minLowDownPayment + ""));
			downpaymentList.clear();
			downpaymentList.addAll(loanUtil.getDefaultDownpaymentRatioList());
			cutDownpaymentListByMinValue(val);
		} else {
			double lowDownPaymentScale = 0;
			// Takes the first entry at or above the minimum: ["2","3","5"] with 3.0 stops at 3,
			// giving 0.3; if none qualifies, the last entry's value is kept.
			for (String payment : paymentList) {
				lowDownPaymentScale = ParseUtil.parseDouble(payment, 0.1);
				if (lowDownPaymentScale >= minLowDownPayment) {
					break;
				}
			}

			if (lowDownPaymentScale >= 10) { // 得到的值大于等于10时按3成处理
				lowDownPaymentScale = 3.0;
			}
			double val = loanUtil.getCustomDouble(lowDownPaymentScale / 10, 2, 4);
			selection.get(MIN_DOWNPAYMENT_RATIO).setValue(val);
			// The displayed name is built from the first entry, not from the entry chosen by the
			// loop.
			selection.get(MIN_DOWNPAYMENT_RATIO).setName(loanUtil.getRatioStr(paymentList.get(0)));
			selection.get(CURRENT_DOWNPAYMENT_RATIO).setValue(val);
			selection.get(CURRENT_DOWNPAYMENT_RATIO).setName(loanUtil.getRatioStr(paymentList.get(0)));
			downpaymentList.clear();
			downpaymentList.addAll(loanUtil.getDownpaymentRatioList(paymentList));
			cutDownpaymentListByMinValue(val);
		}
	}

	/**
	 * 移除列表中小于最低首付的值
	 * 
	 * @param minVal
	 */
	private void cutDownpaymentListByMinValue(double minVal) {
		// Removal goes through the iterator so the list can shrink during the loop; a value equal
		// to minVal is kept because the comparison is strict.
		Iterator<CalculatorItemModel> iterator = downpaymentList.iterator();
		while (iterator.hasNext()) {
			CalculatorItemModel model = iterator.next();
			if (model.getValue() < minVal) {
				iterator.remove();
			}
		}
	}

	/**
	 * 当贷款年限更改时更新属性
	 */
	public void updateLoanYearAttribute() {
		// Mapping: 1 year gives 4, 2–3 years give 3, any other value up to 5 (including 0 or
		// negatives) gives 2, and more than 5 gives 1; for example, changing from 20 to 5 years
		// switches 1 to 2 and calls setRateData(2).
		int tempLoanYearType = 0; // 贷款年限的利率类别
		if (loanYear == 1) {
			tempLoanYearType = 4;
		} else if (loanYear == 2 || loanYear == 3) {
			tempLoanYearType = 3;
		} else if (loanYear <= 5) {
			tempLoanYearType = 2;
		} else {
			tempLoanYearType = 1;
		}
		if (tempLoanYearType != loanYearType) {
			loanYearType = tempLoanYearType;
			setRateData(loanYearType);
		}
	}

	public CalculatorBankInfo getCurBankRule() {
		// Stays null until a bank-rule branch of updateAttribute runs without a bank list.
		return curBankRule;
	}

	public ProvidentRulesInfo getProvidentRule() {
		// Null before any provident match, and again after a match attempt finds no rule.
		return curProvidentRule;
	}

	/**
	 * Lists are cleared and nulled only when non-empty, so empty lists remain non-null, while
	 * selection is nulled whenever it exists.
	 */
	public void gc() {
		resolver = null;
		loanUtil = null;
		curBankRule = null;
		curProvidentRule = null;
		if (CommonUtils.notEmpty(busiRateList)) {
			busiRateList.clear();
			busiRateList = null;
		}
		if (CommonUtils.notEmpty(provRateList)) {
			provRateList.clear();
			provRateList = null;
		}
		if (CommonUtils.notEmpty(downpaymentList)) {
			downpaymentList.clear();
			downpaymentList = null;
		}
		if (CommonUtils.notEmpty(bankItemList)) {
			bankItemList.clear();
			bankItemList = null;
		}
		if (CommonUtils.notEmpty(bankInfoList)) {
			bankInfoList.clear();
			bankInfoList = null;
		}
		if (CommonUtils.notEmpty(huxingList)) {
			huxingList.clear();
			huxingList = null;
		}
		if (selection != null) {
			selection.clear();
			selection = null;
		}
	}
}
