/*
 * Holds loan-calculator defaults and the arithmetic for two repayment schemes, behind one lazily
 * created shared instance. The constructor loads the history rate tables once and builds default
 * business and provident rates from their over-five-year entries. getBusinessRateList and
 * getProvidentRateList turn each dated rate in those tables into a labelled item carrying its
 * parsed value. The payment methods take a principal, a number of monthly payments and a monthly
 * rate, and return 0 with a log line where they would divide by zero. The parse helpers return -1
 * on bad input, so callers must treat -1 as failure.
 */
package com.sohu.focus.apartment.calculator.util;

import com.sohu.focus.apartment.calculator.model.CalculatorItemModel;
import com.sohu.focus.apartment.calculator.model.CalculatorRates;
import com.sohu.focus.apartment.calculator.model.CalculatorRulesUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.apartment.utils.ParseUtil;
import com.sohu.focus.framework.util.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/***
 * LoanUtil:
 * Calculator tools methods...
 */
public class LoanUtil {

    private static final String TAG = "LOAN_UTIL";
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the
     * defaults and rules set through the setters.
     */
    private static LoanUtil mLoanUtil;

    private CalculatorRates.Rates defaultHistoryRate;
    private CalculatorItemModel defaultBusinessRate;
    private CalculatorItemModel defaultProvidentRate;
    private CalculatorItemModel defaultMinDownpaymentRatio;
    private CalculatorItemModel defaultCurDownpaymentRatio;

    /**
     * Only stored and returned here; no calculation in this class reads it.
     */
    private CalculatorRulesUnit.CalculatorRules rules;

    public static final double DEFAULT_MIN_DOWNPAYMENT_RATIO = 0.1;
    public static final double DEFAULT_CURRENT_DOWNPAYMENT_RATIO = 0.3;
    public static final double DEFAULT_MAX_PROVIDENT_AMOUNT = 120;

    /**
     * Type codes passed to the rate-list methods to pick which term's rate column each item shows.
     */
    public static final int MORE_THAN_FIVE_YEAR = 1;
    public static final int FOUR_OR_FIVE_YEAR = 2;
    public static final int TWO_OR_THREE_YEAR = 3;
    public static final int ONE_YEAR = 4;

    public static LoanUtil getInstance() {
        if (null == mLoanUtil) {
            mLoanUtil = new LoanUtil();
        }
        return mLoanUtil;
    }

    private LoanUtil() {
        initDefaultValue();
    }

    /**
     * Runs only from the constructor, so the history tables are always loaded here; the two
     * down-payment defaults are rebuilt on every call regardless of the null check.
     */
    private void initDefaultValue() {
        if (null == defaultHistoryRate) {
            defaultHistoryRate = DefaultHistoryRates.getDefaultHistoryRates();
            // The label embeds the raw over-five-year rate string, while setValue stores its
            // parsed number, or -1 if it does not parse.
            defaultBusinessRate = new CalculatorItemModel("基准利率(" + defaultHistoryRate.getBusiness().getMoreYearRate() + "%)",
                    defaultHistoryRate.getBusiness());
            defaultBusinessRate.setValue(stringToDouble(defaultHistoryRate.getBusiness().getMoreYearRate()));
            defaultProvidentRate = new CalculatorItemModel("基准利率(" + defaultHistoryRate.getProvide().getMoreYearRate() + "%)",
                    defaultHistoryRate.getProvide());
            defaultProvidentRate.setValue(stringToDouble(defaultHistoryRate.getProvide().getMoreYearRate()));
        }
        defaultMinDownpaymentRatio = new CalculatorItemModel("1成", 0.1);
        defaultCurDownpaymentRatio = new CalculatorItemModel("3成", 0.3);
    }

    /**
     * Rounds half up to two places, e.g. 1.236 gives 1.24; NaN or infinite input makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public double getRefusalDouble(double f) {
        BigDecimal b = new BigDecimal(f);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * ROUND_UP moves away from zero, so 1.231 gives 1.24 and -1.231 gives -1.24.
     */
    public double getRefusalDoubleUp(double f) {
        BigDecimal b = new BigDecimal(f);
        return b.setScale(2, BigDecimal.ROUND_UP).doubleValue();
    }

    /**
     * decimalModel is a BigDecimal rounding-mode constant such as ROUND_HALF_UP; an out-of-range
     * value makes setScale throw IllegalArgumentException.
     */
    public double getCustomDouble(double f, int doubleNum, int decimalModel) {
        BigDecimal b = new BigDecimal(f);
        return b.setScale(doubleNum, decimalModel).doubleValue();
    }

    public double stringToDouble(String temp) {
        // -1 is returned when parsing fails, including null input, whose NullPointerException is
        // also caught; a genuine "-1" input cannot be told apart from failure.
        double f = -1;
        try {
            f = Double.parseDouble(temp);
        } catch (Exception e) {
            LogUtils.e(TAG, "您输入的贷款数目或利率格式不正确，请检查后重新输入");
        }
        return f;
    }

    public int stringToInteger(String temp) {
        int f = -1;
        try {
            f = Integer.parseInt(temp);
        } catch (Exception e) {
            LogUtils.e(TAG, "您输入的贷款数目或利率格式不正确，请检查后重新输入");
        }
        return f;
    }

    public long stringToLong(String temp) {
        long f = -1;
        try {
            f = Long.parseLong(temp);
        } catch (Exception e) {
            LogUtils.e(TAG, "您输入的贷款数目或利率格式不正确，请检查后重新输入");
        }
        return f;
    }

    //商业贷款还款总额 = 偿还次数 * (贷款金额 * 月利率*(1+月利率)^偿还次数)/((1+月利率)^偿还次数 - 1)
    public double commercialLoanCapital(double loanSum, int repaymentNum, double monthlyRate) {
        // a ends as (1 + rate)^n by repeated multiplication. Example: 1000 over 2 payments at 0.01
        // gives a = 1.0201 and a total of 2 * 1000 * 0.01 * 1.0201 / 0.0201 ≈ 1015.02.
        double a = 1, b = 1 + monthlyRate;
        for (int i = 0; i < repaymentNum; i++) {
            a *= b;
        }
        // A zero rate or zero payments leaves a at exactly 1, so 0 is returned instead of dividing
        // by zero.
        if ((a - 1) == 0) {
            LogUtils.e(TAG, "commercialLoanCapital NaN error");
            return 0;
        }
        return (repaymentNum * loanSum) * monthlyRate * a / (a - 1);
    }

    //月均递减计算公式 = (贷款总额 / 偿还次数 +(贷款总额 - 贷款总额 / 偿还次数 * 已付偿还期数) * 月利率)
    public double commercialLoanAverage(double loanSum, int repaymentNum, double monthlyRate, int month) {
        if (repaymentNum == 0) {
            LogUtils.e(TAG, "commercialLoanAverage NaN error");
            return 0;
        }
        // month is 1-based. Example: 1200 over 12 payments at 0.01 gives 100 + 1200 * 0.01 = 112
        // for month 1, and 100 + 100 * 0.01 = 101 for month 12.
        return (loanSum / repaymentNum) + (loanSum - (loanSum / repaymentNum) * (month - 1)) * monthlyRate;
    }

    //每月修改计算公式 = (贷款总额 / 偿还次数)* 月利率
    public double getMonthlyDecline(double loanSum, int repaymentNum, double monthlyRate) {
        if (repaymentNum == 0) {
            LogUtils.e(TAG, "getMonthlyDecline NaN error");
            return 0;
        }
        // This is the fixed drop between consecutive months of commercialLoanAverage; with the
        // same figures, 1200 / 12 * 0.01 = 1, matching 112 then 111.
        return (loanSum / repaymentNum) * monthlyRate;
    }

    //计算商业贷款利息总额 = (贷款总额 *月利率 *(偿还次数+1))/2
    public double getLoanInterest(double loanSum, double monthlyRate, int repaymentNum) {
        // Sums the linearly falling interest of the declining scheme; with the same figures, 1200
        // * 0.01 * 13 / 2 = 78, which equals 12 + 11 + ... + 1.
        return (loanSum * monthlyRate * (repaymentNum + 1)) / 2;
    }

    //基准利率  type: 1、5年以上  2、4至5年   3、2至3年   4、1年以内
    public List<CalculatorItemModel> getBusinessRateList(int type) {
        List<CalculatorItemModel> temp = new ArrayList<CalculatorItemModel>();
        List<CalculatorRates.Rate> list = defaultHistoryRate.getBusinessList();
        for (CalculatorRates.Rate item : list) {
            // Three zeros are appended to the send time, scaling the stamp by 1000 before it is
            // formatted as a date.
            String date = DateUtil.stampStrToCustomDate(item.getSendTime() + "000", "yyyy年MM月dd日");
            // An unknown type yields an empty string, which stringToDouble turns into -1 while the
            // label shows an empty rate.
            String valueStr = getRateYearType(type, item);
            CalculatorItemModel tempItem = new CalculatorItemModel(date + " 基准利率(" + valueStr + "%)", item);
            tempItem.setValue(stringToDouble(valueStr));
            temp.add(tempItem);
        }
        return temp;
    }

    public List<CalculatorItemModel> getProvidentRateList(int type) {
        List<CalculatorItemModel> temp = new ArrayList<CalculatorItemModel>();
        List<CalculatorRates.Rate> list = defaultHistoryRate.getProvideList();
        for (CalculatorRates.Rate item : list) {
            String date = DateUtil.stampStrToCustomDate(item.getSendTime() + "000", "yyyy年MM月dd日");
            String valueStr = getRateProvideYearType(type, item);
            CalculatorItemModel tempItem = new CalculatorItemModel(date + " 基准利率(" + valueStr + "%)", item);
            tempItem.setValue(stringToDouble(valueStr));
            temp.add(tempItem);
        }
        return temp;
    }

    private String getRateYearType(int type, CalculatorRates.Rate item) {
        String valueStr = "";
        switch (type) {
            case MORE_THAN_FIVE_YEAR:
                valueStr = item.getMoreYearRate();
                break;
            case FOUR_OR_FIVE_YEAR:
                valueStr = item.getFiveYearRate();
                break;
            case TWO_OR_THREE_YEAR:
                valueStr = item.getThreeYearRate();
                break;
            case ONE_YEAR:
                valueStr = item.getOneYearRate();
                break;
            default:
                break;
        }
        return valueStr;
    }

    private String getRateProvideYearType(int type, CalculatorRates.Rate item) {
        String valueStr = null;
        if (type == MORE_THAN_FIVE_YEAR) {
            valueStr = item.getMoreYearRate();
        } else {
            // Any type other than MORE_THAN_FIVE_YEAR, including the two-to-three-year and
            // one-year codes, falls through to the five-year rate.
            valueStr = item.getFiveYearRate();
        }
        return valueStr;
    }

    /**
     * Returns a fresh list of tenths from 0.1 to 0.9 on each call, so callers may change it
     * freely.
     */
    public List<CalculatorItemModel> getDefaultDownpaymentRatioList() {
        List<CalculatorItemModel> temp = new ArrayList<CalculatorItemModel>();
        temp.add(new CalculatorItemModel("1成", 0.1));
        temp.add(new CalculatorItemModel("2成", 0.2));
        temp.add(new CalculatorItemModel("3成", 0.3));
        temp.add(new CalculatorItemModel("4成", 0.4));
        temp.add(new CalculatorItemModel("5成", 0.5));
        temp.add(new CalculatorItemModel("6成", 0.6));
        temp.add(new CalculatorItemModel("7成", 0.7));
        temp.add(new CalculatorItemModel("8成", 0.8));
        temp.add(new CalculatorItemModel("9成", 0.9));
        return temp;
    }

    public List<CalculatorItemModel> getDownpaymentRatioList(List<String> ratioList) {
        // An empty list gives null rather than an empty list, so callers must check for null.
        if (CommonUtils.isEmpty(ratioList)) {
            return null;
        }
        List<CalculatorItemModel> list = new ArrayList<CalculatorItemModel>();
        for (String item : ratioList) {
            // Each entry counts tenths: "3" becomes 0.3 and is labelled "3成"; 0.0 is the fallback
            // handed to the parser for text that does not parse.
            double value = getCustomDouble((ParseUtil.parseDouble(item, 0.0) / 10), 2, BigDecimal.ROUND_HALF_UP);
            CalculatorItemModel temp = new CalculatorItemModel(item + "成", value);
            list.add(temp);
        }
        return list;
    }

    public CalculatorItemModel getDefaultBusinessRate() {
        return defaultBusinessRate;
    }

    public void setDefaultBusinessRate(CalculatorItemModel defaultBusinessRate) {
        this.defaultBusinessRate = defaultBusinessRate;
    }

    public CalculatorItemModel getDefaultProvidentRate() {
        return defaultProvidentRate;
    }

    public void setDefaultProvidentRate(CalculatorItemModel defaultProvidentRate) {
        this.defaultProvidentRate = defaultProvidentRate;
    }

    public CalculatorRates.Rates getDefaultHistoryRate() {
        return defaultHistoryRate;
    }

    /**
     * Replacing the tables does not rebuild defaultBusinessRate or defaultProvidentRate; only
     * later rate-list calls read the new tables.
     */
    public void setDefaultHistoryRate(CalculatorRates.Rates defaultHistoryRate) {
        this.defaultHistoryRate = defaultHistoryRate;
    }

    public CalculatorItemModel getDefaultMinDownpaymentRatio() {
        return defaultMinDownpaymentRatio;
    }

    public void setDefaultMinDownpaymentRatio(CalculatorItemModel defaultMinDownpaymentRatio) {
        this.defaultMinDownpaymentRatio = defaultMinDownpaymentRatio;
    }

    public CalculatorItemModel getDefaultCurDownpaymentRatio() {
        return defaultCurDownpaymentRatio;
    }

    public void setDefaultCurDownpaymentRatio(CalculatorItemModel defaultCurDownpaymentRatio) {
        this.defaultCurDownpaymentRatio = defaultCurDownpaymentRatio;
    }

    public double getDefaultMaxProvidentAmount() {
        return DEFAULT_MAX_PROVIDENT_AMOUNT;
    }

    public String getRatioStr(String ratio) {
        return ratio + "成";
    }

    public CalculatorRulesUnit.CalculatorRules getRules() {
        return rules;
    }

    public void setRules(CalculatorRulesUnit.CalculatorRules rules) {
        this.rules = rules;
    }

}
