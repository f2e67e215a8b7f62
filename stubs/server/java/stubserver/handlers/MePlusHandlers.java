/*
 * Part of the replacement API server (stubs/server): the me tab. The user's page and
 * counts, his follows (buildings, layouts, tour lines), comments, group buys, tour sign-ups with
 * their gifts, subscriptions, the message box, feedback, the invitation code and the service phone.
 * The lists read what the other areas saved in the Store (house_fav, layout_fav, house_show_fav,
 * comment, group_buy_signup, house_show_apply, subscribe); the message box is made from the
 * catalog (building news, tour lines, shopping guides, buildings on offer) with each user's read
 * and deleted marks kept in the Store (push_state). meplus.json holds the service phones, the
 * invitation codes and the tours' hot line.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MePlusHandlers implements StubServer.Endpoints {

    /** Message box types, as MePlusPushBoxActivity reads them. */
    private static final int HOUSE_GUIDE = 5;
    private static final int BUILD_TREND = 12;
    private static final int HOUSE_SHOW = 8;
    private static final int SHOPPING_GUIDE = 10;
    private static final int PROMOTION = 13;

    @Override
    public void register(StubServer server) {
        server.handle("v5/meplus/home", this::home);
        server.handle("v6/userCountInfo/get", this::counts);
        server.handle("v6/house/fav/list", this::followedBuildings);
        server.handle("v6/layout/fav/list", this::followedLayouts);
        server.handle("v6/houselooking/fav/list", this::followedLines);
        server.handle("v5/dp/userCommentList", this::myComments);
        server.handle("v5/buyinggroup/signuplist", this::myGroupBuys);
        server.handle("v6/houselooking/line/mobile", this::myHouseShows);
        server.handle("v6/houselooking/apply/gift", this::claimGift);
        server.handle("v6/subscribe/subscribeList", this::mySubscriptions);
        server.handle("v6/subscribe/update", this::updateSubscription);
        server.handle("v5/push/news/summary", this::boxSummary);
        server.handle("v5/push/news/list", this::boxList);
        server.handle("v4/push/news/read", call -> mark(call, "readed"));
        server.handle("v4/push/news/delete", call -> mark(call, "deleted"));
        server.handle("v6/msg/allreaded", this::allRead);
        server.handle("v4/feedback/submit", this::feedback);
        server.handle("v6/promotion/apply", this::invitationCode);
        server.handle("universalData/assistantservicephone", this::servicePhone);
    }

    private static JsonNode data() {
        return Data.file("meplus");
    }

    private static boolean mine(ObjectNode record, Accounts.User user) {
        return record.path("uid").asText().equals(user.uid);
    }

    // ---- the user's page ----

    /** UserInfoUnit: the user and how many things he has. */
    private Object home(Call call) {
        Accounts.User user = call.requireUser();
        ObjectNode info = StubServer.JSON.createObjectNode();
        info.put("uid", Integer.parseInt(user.uid));
        info.put("nickName", user.nickName == null ? "" : user.nickName);
        JsonNode city = Catalog.city(call.cityId());
        if (city != null) {
            info.put("cityId", city.path("id").asInt());
            info.put("cityName", city.path("name").asText());
        }
        info.put("favBuildCount", call.store().list("house_fav", r -> mine(r, user)).size());
        info.put("houseLookingCount", call.store().list("house_show_apply", r -> mine(r, user)).size());
        info.put("buyingGroupCount", call.store().list("group_buy_signup", r -> mine(r, user)).size());
        int unread = 0;
        for (ObjectNode message : messages(call, user)) {
            unread += message.path("readed").asBoolean() ? 0 : 1;
        }
        info.put("messageCount", unread);
        return info;
    }

    /** UserCountInfoUnit: balance, coupons and red packets (this server keeps no wallet: all nought). */
    private Object counts(Call call) {
        call.requireUser();
        ObjectNode counts = StubServer.JSON.createObjectNode();
        counts.put("amount", "0.00");
        counts.put("couponCount", "0");
        counts.put("redPackageCount", "0");
        return counts;
    }

    // ---- follows ----

    /** BuildSearchModel page: the buildings the user follows. */
    private Object followedBuildings(Call call) {
        Accounts.User user = call.requireUser();
        List<JsonNode> items = new ArrayList<>();
        for (ObjectNode fav : call.store().list("house_fav", r -> mine(r, user))) {
            JsonNode building = Catalog.building(fav.path("groupId").asText());
            if (building != null) {
                items.add(Catalog.buildingItem(building));
            }
        }
        return Data.page(items, call);
    }

    /** MePlusAttentionHuxingUnit page: the layouts the user follows, with their building. */
    private Object followedLayouts(Call call) {
        Accounts.User user = call.requireUser();
        List<JsonNode> items = new ArrayList<>();
        for (ObjectNode fav : call.store().list("layout_fav", r -> mine(r, user))) {
            JsonNode building = Catalog.building(fav.path("groupId").asText());
            if (building == null) {
                continue;
            }
            for (JsonNode layout : building.path("layOutTypes")) {
                if (layout.path("typeId").asText().equals(fav.path("layoutId").asText())) {
                    ObjectNode item = StubServer.JSON.createObjectNode();
                    item.put("layoutId", layout.path("typeId").asText());
                    item.put("layoutName", layout.path("typeName").asText());
                    item.put("layoutPic", layout.path("picUrl").asText());
                    item.put("layoutClass", layout.path("typeClassId").asText() + "居");
                    item.put("area", layout.path("buildArea").asText() + "平米");
                    item.put("totalPriceDesc", layout.path("showAllPriceDesc").asText());
                    item.put("saleStat", layout.path("saleStatus").asText());
                    item.put("buildId", building.path("buildId").asText());
                    item.put("buildName", building.path("name").asText());
                    item.put("groupId", building.path("groupId").asText());
                    item.put("cityId", building.path("cityId").asText());
                    item.put("phonePrefix", building.path("phonrPrefix").asText());
                    item.put("phone", building.path("phone").asText());
                    items.add(item);
                }
            }
        }
        return Data.page(items, call);
    }

    private static JsonNode line(String lineId) {
        for (JsonNode city : Catalog.cities()) {
            for (JsonNode line : Catalog.lines(city.path("id").asText())) {
                if (line.path("lineId").asText().equals(lineId)) {
                    return line;
                }
            }
        }
        return null;
    }

    private static long time(String date) {
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(date).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }

    /** A line's first building's picture. */
    private static String linePicture(JsonNode line) {
        JsonNode building = Catalog.building(line.path("groupIds").path(0).asText());
        return building == null ? "" : building.path("picUrl").asText();
    }

    /** MePlusAttentionLookHouseUnit page: the tour lines the user follows. */
    private Object followedLines(Call call) {
        Accounts.User user = call.requireUser();
        List<JsonNode> items = new ArrayList<>();
        for (ObjectNode fav : call.store().list("house_show_fav", r -> mine(r, user))) {
            JsonNode line = line(fav.path("lineId").asText());
            if (line == null) {
                continue;
            }
            long left = (time(line.path("applyEndTime").asText()) - System.currentTimeMillis()) / (24 * 3600 * 1000L);
            ObjectNode item = StubServer.JSON.createObjectNode();
            item.put("lineId", line.path("lineId").asText());
            item.put("cityId", line.path("cityId").asText());
            item.put("hlName", line.path("title").asText());
            item.put("hlDesc", line.path("lineDesc").asText());
            item.put("hlPic", linePicture(line));
            item.put("signUpEndDate", line.path("applyEndTime").asText());
            item.put("applyRemainedDays", String.valueOf(Math.max(left, 0)));
            items.add(item);
        }
        return Data.page(items, call);
    }

    // ---- the user's comments, group buys, tours, subscriptions ----

    /** HouseCommentMeUnit: the user's comments, newest first; pageNo and totalPage as strings. */
    private Object myComments(Call call) {
        Accounts.User user = call.requireUser();
        List<ObjectNode> comments = new ArrayList<>(call.store().list("comment", r -> mine(r, user)));
        java.util.Collections.reverse(comments);
        ObjectNode page = Data.page(comments, call);
        page.put("pageNo", page.path("pageNo").asText());
        page.put("totalPage", page.path("totalPage").asText());
        return page;
    }

    /** HouseGroupBuyUnit page: the group buys the user signed up for, with the building's offer. */
    private Object myGroupBuys(Call call) {
        Accounts.User user = call.requireUser();
        List<JsonNode> items = new ArrayList<>();
        for (ObjectNode signUp : call.store().list("group_buy_signup", r -> mine(r, user))) {
            JsonNode building = Catalog.building(signUp.path("groupId").asText());
            if (building == null) {
                continue;
            }
            JsonNode detail = Data.find(Data.file("build").path("details"), "groupId", building.path("groupId").asText());
            JsonNode offer = detail == null ? StubServer.JSON.createObjectNode() : detail.path("buyingGroup");
            ObjectNode item = StubServer.JSON.createObjectNode();
            item.put("groupId", building.path("groupId").asLong());
            item.put("buildId", building.path("buildId").asInt());
            item.put("cityId", building.path("cityId").asInt());
            item.put("buildName", building.path("name").asText());
            item.put("picUrl", building.path("picUrl").asText());
            item.put("activeDesc", offer.path("activeDesc").asText(building.path("discount").asText()));
            item.put("activeEnd", offer.path("activeEnd").asLong());
            item.put("name", signUp.path("name").asText());
            item.put("phone", signUp.path("phone").asText());
            items.add(item);
        }
        return Data.page(items, call);
    }

    /**
     * MePlusHouseShowUnit: the tour lines a phone signed up for (hlStat "1" before the tour day, "2"
     * after it), with the hot line and a gift for each building of the line (its own hlStat "2", the
     * gift claimable, once the phone has signed in on the tour).
     */
    private Object myHouseShows(Call call) {
        String mobile = call.param("mobile");
        ArrayNode result = StubServer.JSON.createArrayNode();
        for (ObjectNode apply : call.store().list("house_show_apply", r -> r.path("mobile").asText().equals(mobile))) {
            JsonNode line = line(apply.path("lineId").asText());
            if (line == null) {
                continue;
            }
            boolean over = time(line.path("sendTime").asText()) < System.currentTimeMillis();
            ObjectNode item = result.addObject();
            item.put("lineId", line.path("lineId").asText());
            item.put("cityId", line.path("cityId").asText());
            item.put("title", line.path("title").asText());
            item.put("subTitle", line.path("subTitle").asText());
            item.put("picUrl", linePicture(line));
            item.put("sendTime", line.path("sendTime").asText());
            item.put("hlStat", over ? "2" : "1");
            item.put("hotLine", data().path("hotLine").asText());
            item.putArray("zebraGuideList");
            ArrayNode gifts = item.putArray("zebraGiftList");
            for (JsonNode groupId : line.path("groupIds")) {
                JsonNode building = Catalog.building(groupId.asText());
                if (building == null) {
                    continue;
                }
                ObjectNode claimed = call.store().find("house_show_gift", "key",
                        mobile + "/" + line.path("lineId").asText() + "/" + groupId.asText());
                ObjectNode gift = gifts.addObject();
                gift.put("lineId", line.path("lineId").asText());
                gift.put("groupId", groupId.asText());
                gift.put("name", building.path("name").asText());
                gift.put("giftMsg", "到场看房可领取精美礼品一份");
                // claimable once the tour is over or the phone has signed in on it (userStat 2)
                gift.put("hlStat", over || "2".equals(apply.path("userStat").asText()) ? "2" : "1");
                if (claimed != null) {
                    gift.put("status", "1");
                }
            }
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("result", result);
        return data;
    }

    /** The gift of a tour's building: name, mainland mobile and a photo of the visit (multipart). */
    private Object claimGift(Call call) {
        String mobile = call.param("mobile");
        if (!Accounts.isPhone(mobile)) {
            throw new ApiError(1, "请输入正确的手机号");
        }
        if (call.param("realName") == null) {
            throw new ApiError(1, "请输入姓名");
        }
        if (call.uploads().isEmpty()) {
            throw new ApiError(1, "请上传看房照片");
        }
        String key = mobile + "/" + call.required("lineId") + "/" + call.required("groupId");
        if (call.store().find("house_show_gift", "key", key) == null) {
            ObjectNode record = StubServer.JSON.createObjectNode();
            record.put("key", key);
            record.put("realName", call.param("realName"));
            record.put("photo", call.uploads().get(0).fileName);
            call.store().add("house_show_gift", null, record);
        }
        return null;
    }

    /** MePlusSubscriptionUnit page: the buildings a phone subscribed to, with what it asked for. */
    private Object mySubscriptions(Call call) {
        String mobile = call.required("mobile");
        List<JsonNode> items = new ArrayList<>();
        for (ObjectNode subscription : call.store().list("subscribe", r -> r.path("mobile").asText().equals(mobile))) {
            JsonNode building = Catalog.building(subscription.path("groupId").asText());
            if (building == null) {
                continue;
            }
            ObjectNode item = StubServer.JSON.createObjectNode();
            item.put("groupId", building.path("groupId").asText());
            item.put("buildId", building.path("buildId").asText());
            item.put("cityId", building.path("cityId").asText());
            item.put("projName", building.path("name").asText());
            item.put("imgUrl", building.path("picUrl").asText());
            item.put("districtName", building.path("districtName").asText());
            item.put("price", building.path("priceDesc").asText());
            item.put("projPhonePrefix", building.path("phonrPrefix").asText());
            item.put("projPhoneNum", building.path("phone").asText());
            item.put("isSelling", building.path("saleStatus").asText());
            item.put("reduction", subscription.path("changePrice").asText("0"));
            item.put("kaipan", subscription.path("open").asText("0"));
            item.put("discount", subscription.path("discount").asText("0"));
            item.put("kanfangtuan", subscription.path("kanfangtuan").asText("0"));
            item.put("news", subscription.path("news").asText("0"));
            items.add(item);
        }
        return Data.page(items, call.intParam("currentPage", 1), call.intParam("showRows", 10));
    }

    /** Changes what a phone's subscription to a building asks for. */
    private Object updateSubscription(Call call) {
        String mobile = call.required("mobile");
        String groupId = call.required("groupId");
        List<ObjectNode> found = call.store().list("subscribe",
                r -> r.path("mobile").asText().equals(mobile) && r.path("groupId").asText().equals(groupId));
        if (found.isEmpty()) {
            throw new ApiError(1, "没有订阅这个楼盘");
        }
        for (ObjectNode subscription : found) {
            subscription.put("changePrice", call.param("reduction", subscription.path("changePrice").asText("0")));
            subscription.put("open", call.param("kaipan", subscription.path("open").asText("0")));
            subscription.put("discount", call.param("discount", subscription.path("discount").asText("0")));
            subscription.put("kanfangtuan", call.param("kanfangtuan", subscription.path("kanfangtuan").asText("0")));
            subscription.put("news", call.param("news", subscription.path("news").asText("0")));
        }
        return null;
    }

    // ---- the message box ----

    /** The user's messages of his city, newest first, with his read and deleted marks. */
    private List<ObjectNode> messages(Call call, Accounts.User user) {
        String cityId = call.cityId() == null ? "1" : call.cityId();
        List<ObjectNode> messages = new ArrayList<>();
        for (JsonNode news : Catalog.news(cityId)) {
            JsonNode building = Catalog.building(news.path("groupId").asText());
            if (building != null) {
                ObjectNode m = message(BUILD_TREND, news.path("newsId").asInt(), news.path("title").asText(), cityId,
                        news.path("pubDate").asText());
                m.put("newsId", news.path("newsId").asInt());
                m.put("summary", news.path("summary").asText());
                m.put("picUrl", news.path("picUrl").asText(building.path("picUrl").asText()));
                putBuilding(m, building);
                messages.add(m);
            }
        }
        for (JsonNode line : Catalog.lines(cityId)) {
            ObjectNode m = message(HOUSE_SHOW, line.path("lineId").asInt(), line.path("title").asText(), cityId,
                    line.path("applyStartTime").asText());
            m.put("itemId", line.path("lineId").asLong());
            m.put("mainTitle", line.path("title").asText());
            m.put("subTitle", line.path("subTitle").asText());
            m.put("activeDate", line.path("applyEndTime").asText());
            m.put("picUrl", linePicture(line));
            messages.add(m);
        }
        for (JsonNode guide : Catalog.guides(cityId)) {
            ObjectNode m = message(SHOPPING_GUIDE, guide.path("guideId").asInt(), guide.path("title").asText(), cityId, "");
            m.put("itemId", guide.path("guideId").asLong());
            m.put("summary", guide.path("summary").asText());
            m.put("picUrl", guide.path("picUrl").asText());
            messages.add(m);
        }
        for (JsonNode building : Catalog.buildings(cityId)) {
            if (!building.path("discount").asText().isEmpty()) {
                ObjectNode m = message(PROMOTION, building.path("groupId").asInt(), building.path("name").asText() + "优惠",
                        cityId, building.path("kftDate").asText());
                m.put("mainTitle", building.path("name").asText() + "优惠");
                m.put("subTitle", building.path("discount").asText());
                m.put("summary", building.path("discount").asText());
                m.put("picUrl", building.path("picUrl").asText());
                JsonNode offer = Data.find(Data.file("build").path("details"), "groupId", building.path("groupId").asText());
                m.put("activeEnd", offer == null ? 0 : offer.path("buyingGroup").path("activeEnd").asLong());
                putBuilding(m, building);
                messages.add(m);
            }
        }
        for (ObjectNode m : messages) {
            ObjectNode state = call.store().find("push_state", "key", user.uid + "/" + m.path("id").asText());
            m.put("readed", state != null && state.path("readed").asBoolean());
            m.put("deleted", state != null && state.path("deleted").asBoolean());
        }
        messages.sort((a, b) -> Long.compare(b.path("createTime").asLong(), a.path("createTime").asLong()));
        return messages;
    }

    private static ObjectNode message(int type, int id, String title, String cityId, String date) {
        ObjectNode m = StubServer.JSON.createObjectNode();
        m.put("id", id);
        m.put("type", type);
        m.put("title", title);
        m.put("cityId", Integer.parseInt(cityId));
        m.put("createTime", time(date));
        return m;
    }

    private static void putBuilding(ObjectNode m, JsonNode building) {
        m.put("groupId", building.path("groupId").asInt());
        m.put("buildId", building.path("buildId").asInt());
        m.put("buildName", building.path("name").asText());
        m.put("priceDesc", building.path("priceDesc").asText());
    }

    /** PushBoxData: for each type, its newest message and how many are unread. */
    private Object boxSummary(Call call) {
        Accounts.User user = call.requireUser();
        ArrayNode box = StubServer.JSON.createArrayNode();
        for (int type : new int[] {HOUSE_GUIDE, BUILD_TREND, HOUSE_SHOW, SHOPPING_GUIDE, PROMOTION}) {
            int unread = 0;
            String newest = "";
            for (ObjectNode m : messages(call, user)) {
                if (m.path("type").asInt() == type && !m.path("deleted").asBoolean()) {
                    newest = newest.isEmpty() ? m.path("title").asText() : newest;
                    unread += m.path("readed").asBoolean() ? 0 : 1;
                }
            }
            ObjectNode item = box.addObject();
            item.put("type", type);
            item.put("message", newest);
            item.put("unreadCount", unread);
        }
        return box;
    }

    /** PushUnit page: the messages of one type that the user has not deleted. */
    private Object boxList(Call call) {
        Accounts.User user = call.requireUser();
        int type = call.intParam("type", 0);
        List<JsonNode> items = new ArrayList<>();
        for (ObjectNode m : messages(call, user)) {
            if (m.path("type").asInt() == type && !m.path("deleted").asBoolean()) {
                items.add(m);
            }
        }
        return Data.page(items, call);
    }

    /** Marks messages (newsIds, a comma list) read or deleted for the user. */
    private Object mark(Call call, String what) {
        Accounts.User user = call.requireUser();
        for (String id : call.required("newsIds").split(",")) {
            String key = user.uid + "/" + id.trim();
            ObjectNode state = call.store().find("push_state", "key", key);
            if (state == null) {
                state = StubServer.JSON.createObjectNode();
                state.put("key", key);
                call.store().add("push_state", null, state);
            }
            state.put(what, true);
        }
        return null;
    }

    /** PushDataUnit: every message of the user's city read; result "成功". */
    private Object allRead(Call call) {
        Accounts.User user = call.requireUser();
        for (ObjectNode m : messages(call, user)) {
            String key = user.uid + "/" + m.path("id").asText();
            ObjectNode state = call.store().find("push_state", "key", key);
            if (state == null) {
                state = StubServer.JSON.createObjectNode();
                state.put("key", key);
                call.store().add("push_state", null, state);
            }
            state.put("readed", true);
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("result", "成功");
        return data;
    }

    // ---- settings ----

    private Object feedback(Call call) {
        Accounts.User user = call.requireUser();
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(1, "请输入反馈内容");
        }
        ObjectNode record = StubServer.JSON.createObjectNode();
        record.put("uid", user.uid);
        record.put("content", content);
        call.store().add("feedback", "id", record);
        return null;
    }

    /** InvitationCodeModel: a known code with a mainland mobile joins the draw once a phone. */
    private Object invitationCode(Call call) {
        String mobile = call.param("mobile");
        if (!Accounts.isPhone(mobile)) {
            throw new ApiError(1, "请输入正确的手机号");
        }
        String code = call.param("code", "").trim();
        boolean known = false;
        for (JsonNode c : data().path("invitationCodes")) {
            known |= c.asText().equalsIgnoreCase(code);
        }
        if (!known) {
            throw new ApiError(1, "推广码不存在");
        }
        if (call.store().find("invitation", "mobile", mobile) != null) {
            throw new ApiError(1, "该手机号已参与过抽奖");
        }
        ObjectNode record = StubServer.JSON.createObjectNode();
        record.put("mobile", mobile);
        record.put("code", code);
        call.store().add("invitation", null, record);
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("result", "成功");
        return data;
    }

    /** ServicePhoneUnit: the assistant service phone of the city. */
    private Object servicePhone(Call call) {
        ArrayNode phones = StubServer.JSON.createArrayNode();
        for (JsonNode phone : Data.where(data().path("servicePhones"), "cityId", call.cityId())) {
            phones.addObject().put("phone", phone.path("phone").asText());
        }
        return phones;
    }
}
