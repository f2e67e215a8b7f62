/*
 * Checks the loan calculator's two repayment schemes directly on the strategy classes, with no
 * screen involved. A fixed parameter set from param() goes to LoanCalculator with a business,
 * provident or mixed strategy, and the returned LoanResult fields are compared with hand-worked
 * figures. Payments are in yuan, while the loan amount and interest come back in units of 10,000
 * yuan.
 */
package com.sohu.focus.apartment.calculator;

import static org.junit.Assert.assertEquals;

import com.sohu.focus.apartment.calculator.model.CalculateParam;
import com.sohu.focus.apartment.calculator.model.LoanResult;
import com.sohu.focus.apartment.calculator.strategy.BusinessLoanStrategy;
import com.sohu.focus.apartment.calculator.strategy.MixLoanStrategy;
import com.sohu.focus.apartment.calculator.strategy.ProvidentLoanStrategy;
import com.sohu.focus.apartment.testing.Settle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The loan formulas the calculator's result screen shows: equal instalments and equal principal. */
@RunWith(RobolectricTestRunner.class)
public class LoanCalculatorTest {

    @Rule
    public final Settle settle = new Settle();

    /** 1,000,000 yuan over 20 years at 4.9% a year, rates as the fragments pass them (monthly fractions). */
    private static CalculateParam param(double business, double provident) {
        CalculateParam p = new CalculateParam();
        p.setBusinessMoney(business);
        // 4.9% a year becomes a monthly fraction of about 0.0040833; the calculator takes rates in
        // this form, not as percentages.
        p.setBusinessRate(4.9 / 100.0 / 12.0);
        p.setProvidentMoney(provident);
        p.setProvidentRate(3.25 / 100.0 / 12.0);
        // The period is in months: 240 is 20 years.
        p.setLoanPeriod(240);
        p.setDownpaymentMoney(430000);
        return p;
    }

    @Test
    public void businessLoanGivesTheBankFiguresForBothSchemes() {
        LoanCalculator calculator = new LoanCalculator(new BusinessLoanStrategy());

        LoanResult equalInstalments = calculator.calculateAverageCapitalPlusInterest(param(1000000, 0));
        // Equal instalments: 1,000,000 × r × (1+r)^240 / ((1+r)^240 − 1) with r = 0.049/12 gives
        // 6544.44. Times 240 gives the total, and (total − 1,000,000) / 10,000 gives the interest
        // of 57.07.
        assertEquals(6544.44, equalInstalments.getMonthlyRepayments(), 0.005);
        assertEquals(1570665.72, equalInstalments.getTotalRepayments(), 1.0);
        assertEquals(100.0, equalInstalments.getLoanAmount(), 0.0);
        assertEquals(57.07, equalInstalments.getLoanInterest(), 0.0);
        assertEquals(430000.0, equalInstalments.getDownpayment(), 0.0);

        LoanResult equalPrincipal = calculator.calculateAverageCapital(param(1000000, 0));
        // Equal principal: 1,000,000/240 = 4166.67 of principal plus 1,000,000 × r = 4083.33 of
        // interest makes 8250.00. Interest falls by 4166.67 × r = 17.01 a month, so the last month
        // is 4166.67 + 17.01 = 4183.68.
        assertEquals(8250.0, equalPrincipal.getFirstMonthPayment(), 0.005);
        assertEquals(4183.68, equalPrincipal.getLastMonthPayment(), 0.005);
        assertEquals(17.01, equalPrincipal.getMonthlyDecline(), 0.005);
        // Total interest is 4083.33 × 241 / 2 = 492,041.67 yuan, expected as 49.21 in units of
        // 10,000 with no tolerance.
        assertEquals(49.21, equalPrincipal.getLoanInterest(), 0.0);
        assertEquals(1492041.67, equalPrincipal.getTotalRepayments(), 0.005);
    }

    @Test
    public void providentLoanUsesTheProvidentAmountAndRate() {
        LoanCalculator calculator = new LoanCalculator(new ProvidentLoanStrategy());
        LoanResult equalInstalments = calculator.calculateAverageCapitalPlusInterest(param(0, 600000));
        assertEquals(3403.17, equalInstalments.getMonthlyRepayments(), 0.01);
        assertEquals(60.0, equalInstalments.getLoanAmount(), 0.0);

        LoanResult equalPrincipal = calculator.calculateAverageCapital(param(0, 600000));
        // 600,000/240 = 2500 of principal plus 600,000 × 0.0325/12 = 1625 of interest gives 4125.
        assertEquals(4125.0, equalPrincipal.getFirstMonthPayment(), 0.005);
    }

    @Test
    public void mixedLoanAddsBothParts() {
        LoanCalculator calculator = new LoanCalculator(new MixLoanStrategy());
        LoanResult equalInstalments = calculator.calculateAverageCapitalPlusInterest(param(1000000, 600000));
        // The mixed strategy adds the business and provident results, so the tolerances of the two
        // parts add as well.
        assertEquals(6544.44 + 3403.17, equalInstalments.getMonthlyRepayments(), 0.02);
        assertEquals(160.0, equalInstalments.getLoanAmount(), 0.0);
        assertEquals(1000000.0, equalInstalments.getBusinessLoan(), 0.0);
        assertEquals(600000.0, equalInstalments.getProvidentLaon(), 0.0);

        LoanResult equalPrincipal = calculator.calculateAverageCapital(param(1000000, 600000));
        assertEquals(8250.0 + 4125.0, equalPrincipal.getFirstMonthPayment(), 0.01);
    }

    @Test
    public void noStrategyOrNoPeriodGivesAnEmptyResultRatherThanAnError() {
        // A null strategy must give zeros rather than throw, and so must a period of zero months.
        assertEquals(0.0, new LoanCalculator(null).calculateAverageCapital(param(1000000, 0)).getTotalRepayments(), 0.0);
        CalculateParam noPeriod = param(1000000, 0);
        noPeriod.setLoanPeriod(0);
        assertEquals(0.0, new LoanCalculator(new BusinessLoanStrategy()).calculateAverageCapital(noPeriod).getFirstMonthPayment(), 0.0);
    }
}
