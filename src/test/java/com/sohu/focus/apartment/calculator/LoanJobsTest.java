/*
 * Robolectric tests of the mortgage calculator, its result, refund and rate-history screens, and
 * its result popup. Tests pick a calculation type in the calculate_types radio group, idle the
 * main looper so that type's page shows, fill its fields and click calculate, then read the
 * LoanResult from the next started Intent. LoanUtil's shared instance holds rates and rules across
 * tests, so rate checks wait for its default rate to have the expected version instead of assuming
 * fresh state. graphIn and drawnTexts read the text the rate graph draws.
 */
package com.sohu.focus.apartment.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.HousingSourceDetailActivity;
import com.sohu.focus.apartment.calculator.model.CalculatorRates;
import com.sohu.focus.apartment.calculator.model.LoanResult;
import com.sohu.focus.apartment.calculator.util.LoanUtil;
import com.sohu.focus.apartment.calculator.view.LoanCalculateResultActivity;
import com.sohu.focus.apartment.calculator.view.LoanCalculatorActivity;
import com.sohu.focus.apartment.calculator.view.LoanHistoryInterestActivity;
import com.sohu.focus.apartment.calculator.view.LoanRefundDetailActivity;
import com.sohu.focus.apartment.service.GetLoanHistoryRatesService;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.widget.ComputedResultPopupWindow;
import com.sohu.focus.apartment.widget.publish.linegraph.GraphView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The mortgage calculator (by area, to the result and refund screens; by building, which asks for the
 * building first, then by building, area and limit on the city's prefilled discount at the newest rate) and the
 * rate history.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanJobsTest {

    @Rule
    public final Settle settle = new Settle();

    @Test
    public void calculateByBuildingWithoutABuildingAsksForOne() {
        TestServer.start();
        LoanCalculatorActivity activity = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        // Idles the main looper so posted setup work runs before the click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.calculate).performClick();
        // Clicking calculate without choosing a type or a building only produces this toast.
        assertEquals("请选择楼盘", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calculateByAreaShowsTheResultAndTheRefundDetail() {
        TestServer.start();
        LoanCalculatorActivity activity = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        ((RadioGroup) activity.findViewById(R.id.calculate_types)).check(R.id.cal_by_area);
        // The page for the checked type appears once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        EditText price = (EditText) activity.findViewById(R.id.price_per_meter_edit);
        EditText area = (EditText) activity.findViewById(R.id.house_area_edit);

        activity.findViewById(R.id.calculate).performClick();
        assertEquals("请输入平方单价", ShadowToast.getTextOfLatestToast());

        price.setText("20000");
        area.setText("100");
        activity.findViewById(R.id.calculate).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoanCalculateResultActivity.class.getName(), result.getComponent().getClassName());
        LoanResult instalments = (LoanResult) result.getSerializableExtra("averageCapitalPlusInterest");
        // The loan is in 万, so down payment plus loanAmount × 10000 must equal 20000 × 100 =
        // 2,000,000 yuan, within 1 yuan.
        assertEquals(2000000.0, instalments.getDownpayment() + instalments.getLoanAmount() * 10000, 1.0);
        // loanYear holds months, not years: 20 × 12 = 240.
        assertEquals(20 * 12, result.getIntExtra("loanYear", 0));

        LoanCalculateResultActivity resultScreen =
                Robolectric.buildActivity(LoanCalculateResultActivity.class, result).setup().get();
        String monthly = ((TextView) resultScreen.findViewById(R.id.first_month_pay)).getText().toString();
        // The first payment is shown with thousands separators and two decimals, for example
        // 6544.44 shows as "6,544.44".
        assertEquals(new java.text.DecimalFormat("#,##0.00").format(instalments.getMonthlyRepayments()), monthly);

        resultScreen.findViewById(R.id.check_detail).performClick();
        Intent detail = shadowOf(resultScreen).getNextStartedActivity();
        LoanRefundDetailActivity refund = Robolectric.buildActivity(LoanRefundDetailActivity.class, detail).setup().get();
        // One refund row for each of the 240 months.
        assertEquals(240, ((ListView) refund.findViewById(R.id.refund_list)).getAdapter().getCount());
    }

    /** The calculator's page on show. */
    private static View page(LoanCalculatorActivity activity) {
        // Returns the view of the first visible fragment, or null if none is visible.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Calculates on the page's prefilled discount and rate: the equal instalments come at 4.9% a year, the newest rate. */
    private static LoanResult calculateAtTheNewestRate(LoanCalculatorActivity activity) {
        assertEquals("100", ((TextView) page(activity).findViewById(R.id.business_discount_edit)).getText().toString());
        assertEquals("基准利率(4.90%)", ((TextView) page(activity).findViewById(R.id.business_rate)).getText().toString());
        activity.findViewById(R.id.calculate).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        // The latest toast is the failure message, so a calculation that started nothing reports
        // why.
        assertNotNull(ShadowToast.getTextOfLatestToast(), result);
        LoanResult instalments = (LoanResult) result.getSerializableExtra("averageCapitalPlusInterest");
        // With r = 0.049 / 12 and n = loanYear months, the equal instalment is P·r·(1+r)^n /
        // ((1+r)^n − 1). For P = 1,000,000 and n = 240 that is about 6544.44, checked within 1
        // yuan.
        double rate = 0.049 / 12;
        double factor = Math.pow(1 + rate, result.getIntExtra("loanYear", 0));
        assertEquals(instalments.getLoanAmount() * 10000 * rate * factor / (factor - 1), instalments.getMonthlyRepayments(), 1.0);
        return instalments;
    }

    @Test
    public void eachWayCalculatesOnThePrefilledDiscountAtTheNewestRate() {
        TestServer.start();
        TestServer.reset();
        // the rates and the city's rules, as the home screen's services fetch them
        Application app = RuntimeEnvironment.getApplication();
        // Both services are started by their action strings, limited to this app's package.
        Device.run(new Intent(app.getString(R.string.action_get_history_rates_service)).setPackage(app.getPackageName()));
        Device.run(new Intent(app.getString(R.string.action_get_city_calculator_rules_service)).setPackage(app.getPackageName()));
        // Waits until the rules exist and the default rate carries the server's version.
        Wait.until("rates and rules", () -> LoanUtil.getInstance().getRules() != null
                && "20151024".equals(LoanUtil.getInstance().getDefaultHistoryRate().getRateVersion()));

        // by building: the housing source's 算房贷
        HousingSourceDetailActivity source = Robolectric.buildActivity(HousingSourceDetailActivity.class,
                new Intent(app, HousingSourceDetailActivity.class).putExtra("city_id", "1").putExtra("group_id", "110001")
                        .putExtra("house_id", "910001")).setup().get();
        Wait.until("housing source", () -> source.findViewById(R.id.housing_source_calculate_mortgage).isShown());
        source.findViewById(R.id.housing_source_calculate_mortgage).performClick();
        LoanCalculatorActivity activity = Robolectric.buildActivity(LoanCalculatorActivity.class,
                shadowOf(source).getNextStartedActivity()).setup().get();
        // Waits until the building's info request has been both made and answered, so the page
        // holds that data before calculating.
        Wait.until("the building's banks", () -> TestServer.last("v7/loan_calculate/project_info") != null
                && Wait.requestsInFlight("v7/loan_calculate/project_info") == 0);
        calculateAtTheNewestRate(activity);

        ((RadioGroup) activity.findViewById(R.id.calculate_types)).check(R.id.cal_by_area);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.price_per_meter_edit)).setText("20000");
        ((EditText) activity.findViewById(R.id.house_area_edit)).setText("100");
        LoanResult area = calculateAtTheNewestRate(activity);
        assertEquals(2000000.0, area.getDownpayment() + area.getLoanAmount() * 10000, 1.0);

        ((RadioGroup) activity.findViewById(R.id.calculate_types)).check(R.id.cal_by_limit);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.business_loan_edit)).setText("100");
        assertEquals(100.0, calculateAtTheNewestRate(activity).getLoanAmount(), 0.01);
    }

    @Test
    public void rateHistoryShowsTheServersRatesWithTheirDatesAndSwitchesToTheProvidentList() {
        TestServer.start();
        TestServer.reset();
        // Kept by reference so the wait below needs a new rate object, not just a matching version
        // left over from an earlier test.
        CalculatorRates.Rates before = LoanUtil.getInstance().getDefaultHistoryRate();
        Robolectric.buildService(GetLoanHistoryRatesService.class).create().get()
                .onStartCommand(new Intent(), 0, 1);
        Wait.until("rate history request", () -> TestServer.last("v7/loan_calculate/rate_history") != null);
        // new rates from this reply: the app-wide LoanUtil keeps the server's rates of any earlier start of the service
        Wait.until("the server's rates kept", () -> LoanUtil.getInstance().getDefaultHistoryRate() != before
                && "20151024".equals(LoanUtil.getInstance().getDefaultHistoryRate().getRateVersion()));
        assertEquals(3, LoanUtil.getInstance().getDefaultHistoryRate().getBusinessList().size());

        LoanHistoryInterestActivity activity = Robolectric.buildActivity(LoanHistoryInterestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.history_rate_list);
        assertNotNull(list);
        int business = LoanUtil.getInstance().getDefaultHistoryRate().getBusinessList().size();
        // The business tab is shown first, with one row per business rate.
        assertEquals(business, list.getAdapter().getCount());
        // the rates' own dates (sendTime in seconds): 2015/10/24 in the list (a day earlier west of
        // Greenwich), 2015-10 in the graph
        assertTrue(Screens.texts(list).stream().anyMatch(date -> date.startsWith("2015/10/2")));
        // The first tap switches to the graph and the second switches back to the list before the
        // tab change.
        activity.findViewById(R.id.right_view_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawnTexts(graphIn(activity.findViewById(R.id.history_layout))).contains("2015-10"));
        activity.findViewById(R.id.right_view_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.fund_loan_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same ListView now holds one row per provident rate.
        assertEquals(LoanUtil.getInstance().getDefaultHistoryRate().getProvideList().size(), list.getAdapter().getCount());
        // the rows show the provident rates, not the business ones they showed before
        assertTrue(Screens.texts(list).contains(
                LoanUtil.getInstance().getDefaultHistoryRate().getProvideList().get(0).getFiveYearRate() + "%"));
        assertFalse(activity.findViewById(R.id.three_text).isShown());
    }

    @Test
    public void resultWindowShownAgainShowsTheValuesSetAfterItsDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComputedResultPopupWindow window = new ComputedResultPopupWindow(activity, activity.getWindow().getDecorView());
        // Figures for a 100万 loan at 4.9% over 20 years: 6544.44 a month, 6544.44 × 240 ≈
        // 1,570,666 yuan, so 157.07万 repaid in total and 57.07万 of interest.
        window.setPlusInterest("100.0", "", "157.07", "57.07", "20", "6544.44", "等额本息", "商业贷款", "4.9", "3.25");
        window.show();
        window.dismiss();
        window.setPlusInterest("60.0", "", "81.68", "21.68", "20", "3403.17", "等额本息", "公积金贷款", "4.9", "3.25");
        window.show();
        // The values set while the window was dismissed must be the ones it shows when shown
        // again.
        assertTrue(window.mRepaySum.isShown());
        assertEquals("81.68", window.mRepaySum.getText().toString());
        assertEquals("公积金贷款", window.mLoanType.getText().toString());
    }

    private static GraphView graphIn(View view) {
        if (view instanceof GraphView) {
            return (GraphView) view;
        }
        // Searches depth-first, children in index order. For a view that is not a ViewGroup the
        // loop never runs, so it returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GraphView graph = graphIn(((ViewGroup) view).getChildAt(i));
            if (graph != null) {
                return graph;
            }
        }
        return null;
    }

    private static List<String> drawnTexts(View view) {
        // Draws onto a real bitmap large enough for the graph; Robolectric's canvas shadow records
        // every text it draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> texts = new ArrayList<>();
        // Collects the drawn texts in the order they were drawn.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }
}
