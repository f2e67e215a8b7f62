/*
 * Exercises the home card flow under Robolectric against the test server: ordering a card from a
 * group buy, paying for an order through the payment SDK, a payment reply that lacks its result,
 * and listing orders with a refund. Each screen is built with the serializable extras it reads,
 * then tapped. The tests check the server's recorded requests, the toasts and the next started
 * activity. paymentScreen builds a payment screen for the buyer's unpaid order offering chosen
 * payment ways. cards unwraps the list's header adapter so that positions and counts cover orders
 * only.
 */
package com.sohu.focus.apartment.homecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.model.BuyingGroupParam;
import com.sohu.focus.apartment.homecard.model.HomeCardUnit;
import com.sohu.focus.apartment.homecard.model.HomeCardUserInfoModel;
import com.sohu.focus.apartment.homecard.model.PaymentWayUnit;
import com.sohu.focus.apartment.homecard.view.BuyHomeCardActivity;
import com.sohu.focus.apartment.homecard.view.HomeCardListActivity;
import com.sohu.focus.apartment.homecard.view.HomeCardRefundActivity;
import com.sohu.focus.apartment.homecard.view.PaymentSuccessActivity;
import com.sohu.focus.apartment.homecard.view.SubmitPaymentActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Home cards: ordering a card of a building's group buy, paying for an order (the payment
 * SDK answers; only a successful answer leads to the success screen), the user's cards and a
 * refund of a paid one.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardTest {

    @Rule
    public final Settle settle = new Settle();

    /** The phone under which the server's data already has three orders: unpaid, paid and refundable, done. */
    private static final String BUYER = "13800138100";

    @Before
    public void startServer() {
        TestServer.start();
        TestServer.reset();
    }

    @Test
    public void orderingACardOpensPaymentForTheNewOrder() {
        TestServer.loginInApp("13800138110");
        BuyingGroupParam group = new BuyingGroupParam();
        group.setBuildName("望京星园");
        group.setAvgPrice("65000元/平");
        group.setHouseNum("20");
        group.setAddress("朝阳区望京街");
        group.setOrderActivityNo("ACT110001");
        group.setGroupId("110001");
        group.setBuildId(210001);
        HomeCardUserInfoModel buyer = new HomeCardUserInfoModel();
        buyer.setName("李女士");
        buyer.setPhone("13800138110");
        buyer.setId("110105199002021234");
        buyer.setParam(group);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyHomeCardActivity.class).putExtra("user", buyer);
        BuyHomeCardActivity activity = Robolectric.buildActivity(BuyHomeCardActivity.class, intent).setup().get();
        ListView cards = (ListView) activity.findViewById(R.id.list_group);
        // The group's cards come from the server, so the list is ready only once its adapter holds
        // both.
        Wait.until("the activity's cards", () -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);

        activity.findViewById(R.id.submit_order).performClick();
        // Submitting before the discount notes have been read is refused with a toast.
        assertEquals("请先阅读优惠说明！", ShadowToast.getTextOfLatestToast());
        // an order sent on the tap would still be in the app's queue: the server may not have seen it yet
        assertEquals(0, Wait.requestsInFlight("v6/homecard/order/commit"));
        assertNull(TestServer.last("v6/homecard/order/commit"));

        activity.findViewById(R.id.read_tip).performClick();
        // Position 1 selects the second card, whose price the price label then shows.
        cards.performItemClick(cards.getAdapter().getView(1, null, cards), 1, 1);
        // Running the main looper applies the selection to the price label before the label is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("20000元", ((TextView) activity.findViewById(R.id.card_price)).getText().toString());
        // these screens take a tap 800 ms after the last one at the soonest
        Device.pastTapGuard(800);
        activity.findViewById(R.id.submit_order).performClick();
        // Peeking leaves the intent in place for getNextStartedActivity below.
        Wait.until("the payment screen", () -> shadowOf(activity).peekNextStartedActivity() != null);

        TestServer.Seen order = TestServer.last("v6/homecard/order/commit");
        // The activity number sent is the group's ACT110001 followed by -2 for the card chosen at
        // position 1.
        assertEquals("ACT110001-2", order.params.get("activityNo"));
        assertEquals("李女士", order.params.get("name"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitPaymentActivity.class.getName(), pay.getComponent().getClassName());
        HomeCardUserInfoModel payer = (HomeCardUserInfoModel) pay.getSerializableExtra("user");
        // The payment screen receives an order id with the HC prefix and the three payment ways
        // returned for the new order.
        assertTrue(payer.getOrderId().startsWith("HC"));
        assertEquals(3, payer.getPaymentData().size());
    }

    @Test
    public void alipayCancelledStaysUnpaidAndSuccessShowsTheCard() {
        SubmitPaymentActivity activity = paymentScreen("alipay_mobile_focus");
        // Only the first payment way is offered, so its layout shows and the other way's stays
        // gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alipay_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wxpay_layout).getVisibility());

        activity.findViewById(R.id.alipay_layout).performClick();
        activity.findViewById(R.id.confirm).performClick();
        // cancelled by the payment SDK: the progress closes and no screen follows
        Dialog progress = ShadowDialog.getLatestDialog();
        Wait.until("the payment's answer", () -> TestServer.last("v6/pay/commit") != null && !progress.isShowing());
        // No started activity means the cancelled payment led to no success screen.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The payment SDK's next answer is a success for the order this screen pays, so the second
        // confirm leads to the success screen.
        PayTask.setNextResult("resultStatus={9000};memo={};result={out_trade_no=\"HC2025061500003\"&success=\"true\"}");
        activity.findViewById(R.id.confirm).performClick();
        Wait.until("the success screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), success.getComponent().getClassName());
        PaymentSuccessActivity done = Robolectric.buildActivity(PaymentSuccessActivity.class, success).setup().get();
        // The success screen shows the activity number that the homecard extra carried.
        assertEquals("ACT110001", ((TextView) done.findViewById(R.id.homecar_id)).getText().toString());
    }

    @Test
    public void paymentReplyWithoutItsResultShowsTheServerError() throws Exception {
        SubmitPaymentActivity activity = paymentScreen("alipay_mobile_focus", "unionpay_focus_mobile");
        // a server whose payment reply has data but no result in it, as an error reply may
        byte[] reply = "{\"errorCode\":0,\"errorMessage\":\"\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // The app's HTTP proxy port is pointed at this server, so its requests get the result-less
        // reply. The finally block stops this server and starts the test server again.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            for (int way : new int[] {R.id.alipay_layout, R.id.unionpay_layout}) {
                // Counting toasts before each tap makes the wait detect the toast for this payment
                // way rather than the previous one.
                int toasts = ShadowToast.shownToastCount();
                activity.findViewById(way).performClick();
                activity.findViewById(R.id.confirm).performClick();
                Wait.until("the error toast", () -> ShadowToast.shownToastCount() == toasts + 1);
                assertEquals("服务器错误，请稍后再试", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.stop(0);
            TestServer.start();
        }
    }

    @Test
    public void myCardsListTheOrdersAndAPaidOneIsRefunded() {
        TestServer.loginInApp(BUYER);
        HomeCardListActivity list = Robolectric.buildActivity(HomeCardListActivity.class).setup().get();
        ListView rows = ((ListStateSwitcher) list.findViewById(R.id.home_card_list)).getSuccessView().getRefreshableView();
        // Three orders come back for BUYER, and cards skips any header rows so the count covers
        // orders only.
        Wait.until("the orders", () -> rows.getAdapter() != null && cards(rows).getCount() == 3);
        ListAdapter cards = cards(rows);
        // getView with a null convertView builds each row fresh, so rows are checked without
        // laying out the list.
        View unpaid = cards.getView(0, null, rows);
        assertEquals("未付款", ((TextView) unpaid.findViewById(R.id.order_status)).getText().toString());
        assertEquals("去付款", ((TextView) unpaid.findViewById(R.id.operate)).getText().toString());
        View paid = cards.getView(1, null, rows);
        assertEquals("HC2025060100001", ((TextView) paid.findViewById(R.id.order_number)).getText().toString());
        TextView refund = (TextView) paid.findViewById(R.id.operate);
        assertEquals("申请退款", refund.getText().toString());
        // The finished order offers no operation, so its operate view is gone.
        assertEquals(View.GONE, cards.getView(2, null, rows).findViewById(R.id.operate).getVisibility());

        Device.pastTapGuard(800);
        refund.performClick();
        Intent refundIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeCardRefundActivity.class.getName(), refundIntent.getComponent().getClassName());
        HomeCardRefundActivity refundScreen = Robolectric.buildActivity(HomeCardRefundActivity.class, refundIntent).setup().get();
        // The refund screen shows the paid card's amount.
        assertEquals("10000元", ((TextView) refundScreen.findViewById(R.id.refund)).getText().toString());
        refundScreen.findViewById(R.id.reason_second_layout).performClick();
        ((EditText) refundScreen.findViewById(R.id.refund_reason_edit)).setText("资金另有安排");
        Device.pastTapGuard(800);
        refundScreen.findViewById(R.id.apply_refund).performClick();
        // The refund screen reports success by setting RESULT_OK as its result for the caller.
        Wait.until("the refund", () -> shadowOf(refundScreen).getResultCode() == Activity.RESULT_OK);
        // The remark joins the second preset reason and the typed text with an underscore.
        assertEquals("已购买其他楼盘_资金另有安排", TestServer.last("v6/homecard/order/refund").params.get("remark"));
    }

    /** The payment screen for the buyer's unpaid order, offering the given payment ways. */
    private static SubmitPaymentActivity paymentScreen(String... serviceNames) {
        // The order id is the one the SDK's success answer in the cancel-then-succeed test names.
        TestServer.loginInApp(BUYER);
        HomeCardUserInfoModel payer = new HomeCardUserInfoModel();
        payer.setOrderId("HC2025061500003");
        payer.setPhone(BUYER);
        BuyingGroupParam group = new BuyingGroupParam();
        group.setGroupId("110001");
        group.setBuildId(210001);
        payer.setParam(group);
        List<PaymentWayUnit.PaymentWayData> ways = new ArrayList<>();
        // Adds one payment way per service name, in the given order.
        for (String serviceName : serviceNames) {
            PaymentWayUnit.PaymentWayData way = new PaymentWayUnit.PaymentWayData();
            way.setServiceName(serviceName);
            ways.add(way);
        }
        payer.setPaymentData(ways);
        // The card extra supplies the activity number the success screen shows, along with the
        // card's description and price.
        HomeCardUnit.HomeCardResult card = new HomeCardUnit.HomeCardResult();
        card.setActivityNo("ACT110001");
        card.setActivityDesc("交1万抵5万");
        card.setHomeCardPrice("10000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitPaymentActivity.class)
                .putExtra("user", payer).putExtra("homecard", card);
        return Robolectric.buildActivity(SubmitPaymentActivity.class, intent).setup().get();
    }

    private static ListAdapter cards(ListView rows) {
        ListAdapter adapter = rows.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added.
        // Unwrapping keeps positions and counts to the orders themselves.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
