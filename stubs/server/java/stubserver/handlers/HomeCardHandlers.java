/*
 * Part of the replacement API server (stubs/server): home cards. The cards an activity
 * number sells, the payment ways and the order texts come from homecard.json; orders are kept in the
 * Store, each with its user's uid and phone (the orders homecard.json lists by phone join the store at
 * the first order request). A new order is unpaid ("1"); a paid one ("3", "4") with refund "1" may
 * be refunded, which makes it "7" (refund under review). Paying is left to the payment SDKs: the
 * payment request only hands out the parameters they take.
 */
package stubserver.handlers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.Accounts;
import stubserver.ApiError;
import stubserver.Call;
import stubserver.Catalog;
import stubserver.Data;
import stubserver.StubServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Routes seven endpoint paths to handlers that answer from homecard.json and from the call's
 * Store. Every order read goes through orders(): on its first use it copies the file's listed
 * orders into the store, filled with card and building fields, under a class-wide lock, and marks
 * that as done; it then returns the user's matches newest first. The payment request is decrypted
 * with AES/CBC using the fixed key and vector. It is checked against an unpaid order and answered
 * with parameters for each SDK plus a SHA-256 hex sign.
 */
public class HomeCardHandlers implements StubServer.Endpoints {

    /** The AES key and vector the app and the server share for the payment request (the app's RSAUtils). */
    private static final String AES_KEY = "f0gW2uWtSpZyyT05";
    private static final String AES_IV = "1v4f0cU5aPaRtM3n";
    private static final String ORDERS = "homecard_orders";

    @Override
    public void register(StubServer server) {
        server.handle("v6/homecard/ego/info", this::cards);
        server.handle("v6/homecard/order/commit", this::commit);
        server.handle("v6/homecard/order/list", this::orderList);
        server.handle("v7/homecard/order/detail", this::orderDetail);
        server.handle("v6/homecard/order/refund", this::refund);
        server.handle("v6/pay/way/list", call -> payWays());
        server.handle("v6/pay/commit", this::pay);
    }

    private static JsonNode data() {
        return Data.file("homecard");
    }

    private static JsonNode card(String activityNo) {
        return Data.find(data().path("cards"), "activityNo", activityNo);
    }

    /** The user's orders (by uid, or placed under the user's phone), the latest placed first. */
    private static List<ObjectNode> orders(Call call, Accounts.User user) {
        synchronized (HomeCardHandlers.class) {
            if (call.store().list("homecard_seeded").isEmpty()) {
                for (JsonNode seed : Data.list(data().path("orders"))) {
                    call.store().add(ORDERS, null, withCard((ObjectNode) seed.deepCopy()));
                }
                call.store().add("homecard_seeded", null, StubServer.JSON.createObjectNode());
            }
        }
        List<ObjectNode> mine = call.store().list(ORDERS, r -> r.path("uid").asText().equals(user.uid)
                || (user.phone != null && user.phone.equals(r.path("mobile").asText())));
        mine.sort(Comparator.comparing((ObjectNode o) -> o.path("createTime").asText()).reversed());
        return mine;
    }

    private static ObjectNode order(Call call, Accounts.User user, String orderId) {
        for (ObjectNode order : orders(call, user)) {
            if (order.path("orderId").asText().equals(orderId)) {
                return order;
            }
        }
        throw new ApiError(1, "订单不存在");
    }

    /** Fills an order with its card's texts and price and its building's name and picture. */
    private static ObjectNode withCard(ObjectNode order) {
        JsonNode card = card(order.path("activityNo").asText());
        if (card != null) {
            for (String f : new String[] {"activityTitle", "activityDesc", "activityTime", "beginTime", "endTime", "groupId"}) {
                order.put(f, card.path(f).asText());
            }
            order.put("price", card.path("homeCardPrice").asText());
            JsonNode building = Catalog.building(card.path("groupId").asText());
            if (building != null) {
                order.put("projName", building.path("projName").asText());
                order.put("pic", building.path("picUrl").asText());
                order.put("cityId", building.path("cityId").asText());
            }
        }
        return order;
    }

    /** HomeCardUnit: the cards the activity numbers sell; isEffect "1" where the user has already ordered one. */
    private Object cards(Call call) {
        Accounts.User user = call.user();
        ObjectNode data = StubServer.JSON.createObjectNode();
        ArrayNode result = data.putArray("result");
        for (String no : call.required("activityNo").split(",")) {
            JsonNode numbers = data().path("activities").path(no.trim());
            List<String> cardNos = new ArrayList<>();
            if (numbers.isArray()) {
                numbers.forEach(n -> cardNos.add(n.asText()));
            } else {
                cardNos.add(no.trim());
            }
            for (String cardNo : cardNos) {
                JsonNode card = card(cardNo);
                if (card == null) {
                    continue;
                }
                boolean ordered = user != null && orders(call, user).stream()
                        .anyMatch(o -> o.path("activityNo").asText().equals(cardNo));
                result.add(Data.pick(card, "activityNo", "activityTitle", "activityDesc", "activityTime", "beginTime",
                        "endTime", "homeCardPrice", "img").put("isEffect", ordered ? "1" : "0"));
            }
        }
        return data;
    }

    /** HomeCardOrderIdUnit: a new unpaid order for the card; data.result is its id. */
    private Object commit(Call call) {
        Accounts.User user = call.requireUser();
        String activityNo = call.required("activityNo");
        if (card(activityNo) == null) {
            throw new ApiError(1, "爱家卡不存在");
        }
        ObjectNode order = StubServer.JSON.createObjectNode();
        order.put("orderId", "HC" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%05d", Integer.parseInt(call.store().nextId()) % 100000));
        order.put("uid", user.uid);
        order.put("mobile", call.required("mobile"));
        order.put("userName", call.required("name"));
        order.put("idCard", call.required("idCard"));
        order.put("activityNo", activityNo);
        order.put("orderStatus", "1");
        order.put("refund", "0");
        order.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        order.put("receiptNo", "");
        call.store().add(ORDERS, null, withCard(order));
        return StubServer.JSON.createObjectNode().put("result", order.path("orderId").asText());
    }

    /** HomeCardListUnit: data.data, the user's orders. */
    private Object orderList(Call call) {
        Accounts.User user = call.requireUser();
        ObjectNode data = StubServer.JSON.createObjectNode();
        ArrayNode list = data.putArray("data");
        for (ObjectNode order : orders(call, user)) {
            list.add(Data.pick(order, "orderId", "orderStatus", "refund", "price", "projName", "pic", "createTime",
                    "cityId", "groupId", "activityNo", "activityTitle", "activityDesc", "activityTime", "beginTime",
                    "endTime", "userName", "mobile", "idCard"));
        }
        return data;
    }

    /** HomeCardDetailModel: data.result, one of the user's orders. */
    private Object orderDetail(Call call) {
        ObjectNode order = order(call, call.requireUser(), call.required("orderId"));
        ObjectNode result = Data.pick(order, "orderId", "orderStatus", "refund", "price", "createTime", "activityNo",
                "activityTitle", "activityDesc", "beginTime", "endTime", "userName", "mobile", "idCard", "receiptNo");
        result.put("actPrice", order.path("price").asText());
        result.put("contractProjName", order.path("projName").asText());
        result.put("instructionUrl", data().path("instructionUrl").asText());
        result.put("withdrawInstruction", data().path("withdrawInstruction").asText());
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("result", result);
        return data;
    }

    /** HomeCardRefundUnit: data.result true when a paid, refundable order goes to refund review. */
    private Object refund(Call call) {
        ObjectNode order = order(call, call.requireUser(), call.required("orderId"));
        String status = order.path("orderStatus").asText();
        boolean refundable = order.path("refund").asText().equals("1") && (status.equals("3") || status.equals("4"));
        if (refundable) {
            order.put("orderStatus", "7");
            order.put("refund", "0");
            order.put("refundRemark", call.param("remark", ""));
        }
        return StubServer.JSON.createObjectNode().put("result", refundable);
    }

    /** PaymentWayUnit: data, the payment ways. */
    private static Object payWays() {
        ArrayNode list = StubServer.JSON.createArrayNode();
        for (JsonNode way : Data.list(data().path("payWays"))) {
            list.addObject().put("serviceName", way.asText());
        }
        return list;
    }

    /**
     * The parameters a payment SDK takes for one of the user's unpaid orders. The request's param is
     * the app's AES ciphertext of {serName, amount, activityNo, orderId, groupId, buildId}.
     */
    private Object pay(Call call) throws Exception {
        Accounts.User user = call.requireUser();
        JsonNode request = StubServer.JSON.readTree(decrypt(call.required("param")));
        ObjectNode result = StubServer.JSON.createObjectNode();
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("result", result);
        ObjectNode order;
        try {
            order = order(call, user, request.path("orderId").asText());
        } catch (ApiError e) {
            return data.set("result", result.put("status", "1").put("memo", "订单不存在"));
        }
        if (!order.path("orderStatus").asText().equals("1")) {
            return data.set("result", result.put("status", "1").put("memo", "订单已支付"));
        }
        String orderId = order.path("orderId").asText();
        String amount = order.path("price").asText();
        ObjectNode params = StubServer.JSON.createObjectNode();
        switch (request.path("serName").asText()) {
            case "alipay_mobile_focus":
                params.put("partner", "2088000000000000").put("seller_id", "pay@homesite.example")
                        .put("out_trade_no", orderId).put("subject", order.path("activityTitle").asText())
                        .put("body", order.path("activityDesc").asText()).put("total_fee", amount)
                        .put("notify_url", "http://" + call.host() + "/v6/pay/notify").put("service", "mobile.securitypay.pay")
                        .put("payment_type", "1").put("_input_charset", "utf-8").put("sign_type", "RSA");
                break;
            case "weixin_pay_new_focus_lovehome":
                params.put("appid", "wx0000000000000000").put("partnerid", "1200000000").put("prepayid", "wx" + orderId)
                        .put("noncestr", digest(orderId + System.nanoTime()).substring(0, 32))
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                break;
            case "unionpay_focus_mobile":
                params.put("tn", "TN" + orderId + System.currentTimeMillis() / 1000);
                break;
            default:
                return data.set("result", result.put("status", "1").put("memo", "不支持的支付方式"));
        }
        // a replacement signature: the digest of the parameters (no payment SDK here checks it)
        params.put("sign", digest(params.toString()));
        result.put("status", "0").put("memo", "成功");
        result.set("result", params);
        return data;
    }

    private static String decrypt(String ciphertext) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(ciphertext.replace(' ', '+')));
        return URLDecoder.decode(new String(plain, StandardCharsets.UTF_8), "UTF-8");
    }

    private static String digest(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
