/*
 * Part of the replacement API server (stubs/server): the building detail endpoints. The
 * detail page, its pictures, related buildings, follow and subscribe, comments (list, praise, write,
 * developer reply, nickname), red packets, layouts (list, detail, follow), housing sources, the block
 * diagram and the compare table. Buildings come from core.json; what only the detail screens show
 * (descriptions, comments, block diagrams, housing sources, red packets) from build.json; what users
 * save during a run from the Store.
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

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BuildHandlers implements StubServer.Endpoints {

    /** Fields of a related building (AdBuildingDetailModel.AsyBuildDetailHouses). */
    private static final String[] RELATED_FIELDS = {"buildId", "cityId", "groupId", "name", "priceDesc", "saleStatus",
            "rentStatus", "kftDate", "redPaktTag", "discount", "zhixiaoTag", "projTypeDescs", "phone"};
    /** Loan figures of a layout detail: 30% down, 30 years, 4.9% a year, equal monthly payments. */
    private static final double DOWN_RATIO = 0.3;
    private static final int LOAN_YEARS = 30;
    private static final double YEAR_RATE = 0.049;

    @Override
    public void register(StubServer server) {
        // detail page
        server.handle("v6/building/detail", this::buildingDetail);
        server.handle("v6/house/pic", this::pictures);
        server.handle("v6/building/related", this::related);
        server.handle("v4/house/news/list", this::newsList);
        server.handle("v4/house/fav/add", this::follow);
        server.handle("v4/house/fav/delete", this::unfollow);
        server.handle("v6/subscribe/save", this::subscribe);
        server.handle("v6/subscribe/tuiding", this::unsubscribe);
        server.handle("v6/homecard/check/activity", this::checkActivity);
        server.handle("v6/building/redpacket/list", this::redPackets);
        // comments
        server.handle("v6/building/commentListByType", this::comments);
        server.handle("v5/dp/like", this::praise);
        server.handle("v5/dp/commit", this::writeComment);
        server.handle("v5/dp/saveKfsReply", this::reply);
        server.handle("v5/meplus/saveNick", this::saveNick);
        // layouts, housing sources, block diagram, compare
        server.handle("v6/building/layout/list", this::layouts);
        server.handle("v6/house/layout/detail", this::layoutDetail);
        server.handle("v6/layout/fav/add", this::followLayout);
        server.handle("v6/layout/fav/delete", this::unfollowLayout);
        server.handle("v7/house/item/detail", this::houseItem);
        server.handle("v7/building/louzuo/info", this::blockDiagram);
        server.handle("v7/building/louzuo/detail", this::blockBuilding);
        server.handle("v6/building/detailForCompare", this::compare);
    }

    // ---- data ----

    private static JsonNode detailOf(String groupId) {
        JsonNode found = Data.find(Data.file("build").path("details"), "groupId", groupId);
        return found == null ? StubServer.JSON.createObjectNode() : found;
    }

    /** The building of the request: groupId, else buildId; error envelope 1 when there is none. */
    private static JsonNode building(Call call) {
        JsonNode building = call.param("groupId") != null ? Catalog.building(call.param("groupId")) : null;
        if (building == null && call.param("buildId") != null) {
            building = Catalog.buildingByBuildId(call.param("buildId"));
        }
        if (building == null) {
            throw new ApiError(1, "楼盘不存在");
        }
        return building;
    }

    private static String uidOf(Call call) {
        Accounts.User user = call.user();
        return user == null ? null : user.uid;
    }

    // ---- detail page ----

    private Object buildingDetail(Call call) {
        JsonNode b = building(call);
        String groupId = b.path("groupId").asText();
        JsonNode detail = detailOf(groupId);
        ObjectNode house = StubServer.JSON.createObjectNode();
        house.put("groupId", b.path("groupId").asInt());
        house.put("buildId", b.path("buildId").asInt());
        house.put("cityId", b.path("cityId").asInt());
        house.put("name", b.path("name").asText());
        house.put("priceDesc", b.path("priceDesc").asText());
        // the page and the map's window show the price as it is, with its unit; its type picks the label (均价)
        house.put("refPrice", b.path("priceDesc").asText());
        house.put("type", b.path("priceType").asInt());
        house.put("latitude", b.path("latitude").asText());
        house.put("longitude", b.path("longitude").asText());
        house.put("phone", b.path("phone").asText());
        house.put("phonePrefix", b.path("phonrPrefix").asText());
        house.put("district", b.path("districtName").asText());
        house.put("areaName", b.path("circleName").asText());
        house.put("address", b.path("projAddress").asText());
        house.put("discount", b.path("discount").asText());
        house.put("saleStatus", b.path("saleStatus").asText());
        house.put("rentStatus", b.path("rentStatus").asInt());
        house.put("openDate", b.path("openDate").asText());
        house.put("mainPic", b.path("picUrl").asText());
        house.put("projType", b.path("projGroupTypeDesc").asText());
        house.set("huxingUrl", b.path("huxingUrl").deepCopy());
        ArrayNode pics = house.putArray("pics");
        for (JsonNode pic : Data.list(b.path("pictures"))) {
            pics.add(pic.path("url").asText());
        }
        if (detail.has("house")) {
            house.setAll((ObjectNode) detail.path("house").deepCopy());
        }

        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("house", house);
        String uid = uidOf(call);
        boolean followed = uid != null && call.store().list("house_fav",
                r -> r.path("uid").asText().equals(uid) && r.path("groupId").asText().equals(groupId)).size() > 0;
        data.putObject("personal").put("isConcern", followed ? 1 : 0);
        data.put("isConcern", followed ? "1" : "0");
        ObjectNode subscription = findSubscription(call, call.param("mobile"), groupId);
        data.put("isSubscribe", subscription != null ? "1" : "0");
        data.set("subscribe", subscription);
        data.put("subscribeCount", String.valueOf(call.store().list("subscribe",
                r -> r.path("groupId").asText().equals(groupId)).size()));
        ObjectNode share = data.putObject("subscribeShare");
        share.put("shareName", b.path("name").asText());
        share.put("shareStr", "订阅" + b.path("name").asText() + "的变价、开盘和优惠通知");
        share.put("shareUrl", "http://m.homesite.example/loupan/" + groupId + "/");
        share.put("imgurl", b.path("picUrl").asText());
        if (detail.has("buyingGroup")) {
            ObjectNode group = detail.path("buyingGroup").deepCopy();
            group.put("groupId", groupId);
            group.put("buildId", b.path("buildId").asInt());
            group.put("buildName", b.path("name").asText());
            group.put("address", b.path("projAddress").asText());
            group.put("photo", b.path("picUrl").asText());
            data.set("buyingGroup", group);
        }
        if (detail.has("group")) {
            data.set("group", detail.path("group").deepCopy());
        }
        data.put("redPakt", Data.list(detail.path("redPackets")).isEmpty() ? "false" : "true");
        JsonNode louzuo = detail.path("louzuo");
        if (louzuo.has("photoUrl")) {
            JsonNode first = louzuo.path("buildings").path(0);
            ObjectNode mark = data.putObject("louzuo");
            for (String field : new String[]{"photoId", "photoUrl", "photoWidth", "photoHight"}) {
                mark.put(field, louzuo.path(field).asText());
            }
            for (String field : new String[]{"buildingId", "title", "centerLeft", "centerTop", "saleStatus"}) {
                mark.put(field, first.path(field).asText());
            }
            mark.put("buildingTotal", String.valueOf(louzuo.path("buildings").size()));
        }
        List<ObjectNode> comments = commentsOf(call, groupId, 0);
        ObjectNode dianPings = data.putObject("dianPings");
        dianPings.set("list", Data.array(comments.subList(0, Math.min(3, comments.size()))));
        dianPings.put("total", comments.size());
        ArrayNode news = data.putArray("newsList");
        for (JsonNode item : Data.where(Data.core().path("news"), "groupId", groupId)) {
            news.addObject().put("id", item.path("newsId").asText()).put("title", item.path("title").asText())
                    .put("content", item.path("summary").asText());
        }
        ArrayNode picInfos = data.putArray("picInfos");
        for (JsonNode layout : Data.list(b.path("layOutTypes"))) {
            picInfos.addObject().put("key", layout.path("typeClassId").asText())
                    .put("buildArea", layout.path("buildArea").asText() + "㎡")
                    .put("layoutDesc", layout.path("typeName").asText())
                    .put("layoutLable", layout.path("showAllPriceDesc").asText())
                    .put("picUrl", layout.path("picUrl").asText());
        }
        return data;
    }

    /** BuildDetailPic: the building's pictures grouped by type, each group with the place of its first picture in the whole list. */
    private Object pictures(Call call) {
        JsonNode b = building(call);
        Map<String, ObjectNode> groups = new LinkedHashMap<>();
        int index = 0;
        for (JsonNode pic : Data.list(b.path("pictures"))) {
            ObjectNode group = groups.get(pic.path("typeId").asText());
            if (group == null) {
                group = StubServer.JSON.createObjectNode();
                group.put("type", pic.path("typeId").asInt());
                group.put("typeName", pic.path("typeName").asText());
                // the group's first picture, counted from 1 (the app's pages count from 0)
                group.put("index", index + 1);
                group.put("picCount", 0);
                group.putArray("picInfos");
                groups.put(pic.path("typeId").asText(), group);
            }
            ((ArrayNode) group.get("picInfos")).addObject().put("picDesc", pic.path("title").asText())
                    .put("picUrl", pic.path("url").asText());
            group.put("picCount", group.get("picCount").asInt() + 1);
            index++;
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("picCount", index);
        data.set("details", Data.array(new ArrayList<>(groups.values())));
        return data;
    }

    private static ObjectNode relatedItem(JsonNode b) {
        ObjectNode item = Data.pick(b, RELATED_FIELDS);
        item.put("mainPic", b.path("picUrl").asText());
        item.put("district", b.path("districtName").asText());
        item.put("areaName", b.path("circleName").asText());
        item.put("phonePrefix", b.path("phonrPrefix").asText());
        item.put("redPakt", b.path("redPacket").asBoolean() ? "true" : "false");
        return item;
    }

    /** RelatedBuildModel: the city's other buildings (lookAndLook, by price nearness) and the nearest ones (around). */
    private Object related(Call call) {
        JsonNode b = building(call);
        List<JsonNode> others = new ArrayList<>();
        for (JsonNode other : Catalog.buildings(b.path("cityId").asText())) {
            if (!other.path("groupId").asText().equals(b.path("groupId").asText())) {
                others.add(other);
            }
        }
        double price = b.path("unitPrice").asDouble();
        others.sort(Comparator.comparingDouble(o -> Math.abs(o.path("unitPrice").asDouble() - price)));
        ArrayNode look = StubServer.JSON.createArrayNode();
        others.stream().limit(3).forEach(o -> look.add(relatedItem(o)));
        double lat = b.path("latitude").asDouble();
        double lng = b.path("longitude").asDouble();
        others.sort(Comparator.comparingDouble(o -> Math.hypot(o.path("latitude").asDouble() - lat,
                o.path("longitude").asDouble() - lng)));
        ArrayNode around = StubServer.JSON.createArrayNode();
        others.stream().limit(3).forEach(o -> around.add(relatedItem(o)));
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("lookAndLook", look);
        data.set("around", around);
        return data;
    }

    /** BuildNewsListUnit: the building's news as BuildNewsItemPhp, paged. */
    private Object newsList(Call call) {
        JsonNode b = building(call);
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode news : Data.where(Data.core().path("news"), "groupId", b.path("groupId").asText())) {
            ObjectNode item = StubServer.JSON.createObjectNode();
            item.put("infoid", news.path("newsId").asText());
            item.put("infoname", news.path("title").asText());
            item.put("infocontent", news.path("content").asText());
            item.put("infoauthor", news.path("source").asText());
            item.put("infotime", news.path("pubDate").asText());
            items.add(item);
        }
        return Data.page(items, call);
    }

    /** Follow a building: FavResponse {flag}, false when the user follows it already. */
    private Object follow(Call call) {
        Accounts.User user = call.requireUser();
        JsonNode b = building(call);
        String groupId = b.path("groupId").asText();
        boolean added = call.store().list("house_fav", r -> r.path("uid").asText().equals(user.uid)
                && r.path("groupId").asText().equals(groupId)).isEmpty();
        if (added) {
            ObjectNode record = StubServer.JSON.createObjectNode();
            record.put("uid", user.uid);
            record.put("groupId", groupId);
            record.put("buildId", b.path("buildId").asText());
            record.put("cityId", b.path("cityId").asText());
            call.store().add("house_fav", null, record);
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("flag", added);
        return data;
    }

    /** Unfollow: params is a JSON list of {buildId, cityId}. */
    private Object unfollow(Call call) {
        Accounts.User user = call.requireUser();
        for (JsonNode build : Data.list(call.jsonParam("params"))) {
            String buildId = build.path("buildId").asText();
            call.store().remove("house_fav", r -> r.path("uid").asText().equals(user.uid)
                    && r.path("buildId").asText().equals(buildId));
        }
        return null;
    }

    private static ObjectNode findSubscription(Call call, String mobile, String groupId) {
        if (mobile == null) {
            return null;
        }
        List<ObjectNode> found = call.store().list("subscribe", r -> r.path("mobile").asText().equals(mobile)
                && r.path("groupId").asText().equals(groupId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Subscribe to a building's notices by phone; the same phone and building keep one subscription. */
    private Object subscribe(Call call) {
        String mobile = call.param("mobile");
        if (!Accounts.isPhone(mobile)) {
            throw new ApiError(1, "请输入正确的手机号");
        }
        JsonNode b = building(call);
        String groupId = b.path("groupId").asText();
        ObjectNode record = findSubscription(call, mobile, groupId);
        if (record == null) {
            record = StubServer.JSON.createObjectNode();
            record.put("mobile", mobile);
            record.put("groupId", groupId);
            record.put("projId", b.path("buildId").asText());
            record.put("projName", b.path("name").asText());
            record.put("cityId", b.path("cityId").asText());
            record.put("status", "1");
            call.store().add("subscribe", "id", record);
        }
        record.put("trueName", call.param("realName", ""));
        record.put("changePrice", call.param("priceChange", "0"));
        record.put("open", call.param("open", "0"));
        record.put("discount", call.param("discount", "0"));
        record.put("kanfangtuan", call.param("kanfangtuan", "0"));
        record.put("news", call.param("news", "0"));
        return null;
    }

    /** Unsubscribe the phone from the buildings in groupIds (a comma list). */
    private Object unsubscribe(Call call) {
        String mobile = call.required("mobile");
        for (String groupId : call.required("groupIds").split(",")) {
            call.store().remove("subscribe", r -> r.path("mobile").asText().equals(mobile)
                    && r.path("groupId").asText().equals(groupId.trim()));
        }
        return null;
    }

    /** CheckPaymentUnit: each activity number with isEffect "1" while a buying group of the data runs it. */
    private Object checkActivity(Call call) {
        ObjectNode data = StubServer.JSON.createObjectNode();
        ArrayNode result = data.putArray("result");
        for (String no : call.required("activityNo").split(",")) {
            boolean running = false;
            for (JsonNode detail : Data.list(Data.file("build").path("details"))) {
                running |= detail.path("buyingGroup").path("orderActivityNo").asText().equals(no.trim());
            }
            result.addObject().put("activityNo", no.trim()).put("isEffect", running ? "1" : "0");
        }
        return data;
    }

    /** RedPacketListUnit: the building's red packets, each with the page that hands it out. */
    private Object redPackets(Call call) {
        JsonNode b = building(call);
        ArrayNode list = StubServer.JSON.createArrayNode();
        int i = 0;
        for (JsonNode packet : Data.list(detailOf(b.path("groupId").asText()).path("redPackets"))) {
            list.addObject().put("money", packet.path("money").asText())
                    .put("url", "http://m.homesite.example/redpacket/" + b.path("groupId").asText() + "/" + (++i) + "/");
        }
        return list;
    }

    // ---- comments ----

    /** The building's comments, the users' own first (newest first), for the type: 0 all, 1 hot, 2 with pictures, 3 naming layouts. */
    private static List<ObjectNode> commentsOf(Call call, String groupId, int type) {
        List<ObjectNode> all = new ArrayList<>();
        List<ObjectNode> saved = call.store().list("comment", r -> r.path("groupId").asText().equals(groupId));
        for (int i = saved.size() - 1; i >= 0; i--) {
            all.add(saved.get(i).deepCopy());
        }
        for (JsonNode given : Data.list(detailOf(groupId).path("comments"))) {
            ObjectNode copy = given.deepCopy();
            copy.put("groupId", groupId);
            all.add(copy);
        }
        String uid = uidOf(call);
        List<ObjectNode> result = new ArrayList<>();
        for (ObjectNode comment : all) {
            String id = comment.path("commentId").asText();
            int likes = call.store().list("comment_like", r -> r.path("commentId").asText().equals(id)).size();
            comment.put("agreeNum", String.valueOf(comment.path("agreeNum").asInt() + likes));
            comment.put("isPraised", uid != null && !call.store().list("comment_like", r -> r.path("commentId").asText()
                    .equals(id) && r.path("uid").asText().equals(uid)).isEmpty());
            ObjectNode reply = call.store().find("comment_reply", "commentId", id);
            if (reply != null) {
                comment.put("kfsReply", reply.path("content").asText());
            }
            boolean keep = type == 0 || (type == 1 && "1".equals(comment.path("isHot").asText()))
                    || (type == 2 && comment.path("photos").size() > 0)
                    || (type == 3 && !comment.path("huxings").asText().isEmpty());
            if (keep) {
                result.add(comment);
            }
        }
        return result;
    }

    private static String average(List<ObjectNode> comments, String field) {
        double sum = 0;
        for (JsonNode comment : comments) {
            sum += comment.path(field).asDouble();
        }
        return comments.isEmpty() ? "0" : String.format("%.1f", sum / comments.size());
    }

    /** HouseCommentUnit: a page of the type's comments and the building's score summary. */
    private Object comments(Call call) {
        JsonNode b = building(call);
        String groupId = b.path("groupId").asText();
        List<ObjectNode> all = commentsOf(call, groupId, 0);
        ObjectNode data = StubServer.JSON.createObjectNode();
        ObjectNode page = Data.page(commentsOf(call, groupId, call.intParam("type", 0)), call);
        for (String field : new String[]{"pageNo", "pageSize", "total", "totalPage"}) {
            page.put(field, page.path(field).asText());
        }
        data.set("list", page);
        ObjectNode info = data.putObject("projInfo");
        info.put("groupId", groupId);
        info.put("commentNum", String.valueOf(all.size()));
        info.put("avgScore", average(all, "avgScore"));
        info.put("huxingScore", average(all, "huXingScore"));
        info.put("peiTaoScore", average(all, "peiTaoScore"));
        info.put("jiaoTongScore", average(all, "jiaoTongScore"));
        info.put("commentHot", String.valueOf(commentsOf(call, groupId, 1).size()));
        info.put("commentImages", String.valueOf(commentsOf(call, groupId, 2).size()));
        info.put("commentLayouts", String.valueOf(commentsOf(call, groupId, 3).size()));
        data.put("isKfs", false);
        return data;
    }

    /** Praise (like=true) or take it back (like=false); one praise a user and comment. */
    private Object praise(Call call) {
        Accounts.User user = call.requireUser();
        String commentId = call.required("commentId");
        boolean like = Boolean.parseBoolean(call.param("like", "true"));
        call.store().remove("comment_like", r -> r.path("commentId").asText().equals(commentId)
                && r.path("uid").asText().equals(user.uid));
        if (like) {
            ObjectNode record = StubServer.JSON.createObjectNode();
            record.put("commentId", commentId);
            record.put("uid", user.uid);
            call.store().add("comment_like", null, record);
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("result", true);
        return data;
    }

    /** Write a comment (a logged-in user); BuildCommentResultBean {commentId} only. */
    private Object writeComment(Call call) {
        Accounts.User user = call.requireLogin();
        JsonNode b = building(call);
        String content = call.param("content");
        if (content == null || content.trim().length() < 10) {
            throw new ApiError(1, "点评内容需要大于10字");
        }
        ObjectNode comment = StubServer.JSON.createObjectNode();
        comment.put("groupId", b.path("groupId").asText());
        comment.put("buildId", b.path("buildId").asText());
        comment.put("buildName", b.path("name").asText());
        comment.put("cityId", b.path("cityId").asText());
        comment.put("uid", user.uid);
        comment.put("userName", user.nickName == null || user.nickName.isEmpty() ? "匿名用户" : user.nickName);
        comment.put("content", content);
        for (String field : new String[]{"avgScore", "huXingScore", "peiTaoScore", "jiaoTongScore"}) {
            comment.put(field, call.param(field, "0"));
        }
        comment.put("bePresent", "1".equals(call.param("bePresent")) || "true".equals(call.param("bePresent")));
        comment.put("huxings", call.param("huxings", ""));
        comment.put("isHot", "0");
        comment.put("agreeNum", "0");
        comment.put("status", "1");
        comment.put("createTimeForShow", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        comment.putArray("photos");
        call.store().add("comment", "commentId", comment);
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("commentId", comment.path("commentId").asText());
        return data;
    }

    /** The developer's reply to a comment: ResponseContent {result}; false for a comment that is not there. */
    private Object reply(Call call) {
        call.requireUser();
        String commentId = call.required("commentId");
        String groupId = call.required("groupId");
        boolean known = commentsOf(call, groupId, 0).stream().anyMatch(c -> c.path("commentId").asText().equals(commentId));
        if (known) {
            call.store().remove("comment_reply", r -> r.path("commentId").asText().equals(commentId));
            ObjectNode record = StubServer.JSON.createObjectNode();
            record.put("commentId", commentId);
            record.put("content", call.param("content", ""));
            call.store().add("comment_reply", null, record);
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("result", known);
        return data;
    }

    /** Activate a nickname (4 to 20 GBK bytes); data is the saved nickname. */
    private Object saveNick(Call call) {
        Accounts.User user = call.requireLogin();
        String nick = call.param("nickName", "");
        int length = nick.getBytes(Charset.forName("GBK")).length;
        if (length < 4 || length > 20) {
            throw new ApiError(1, "昵称名长度为4~20个字符");
        }
        user.nickName = nick;
        return nick;
    }

    // ---- layouts ----

    /** A layout of the building as BuildHuxingModel.Huxing. */
    private static ObjectNode layoutItem(JsonNode b, JsonNode type) {
        ObjectNode layout = StubServer.JSON.createObjectNode();
        layout.put("layoutId", type.path("typeId").asInt());
        layout.put("layoutName", type.path("typeName").asText());
        layout.put("bedroom", type.path("typeClassId").asInt());
        layout.put("key", type.path("typeClassId").asText());
        layout.put("layoutClass", type.path("typeClassId").asText() + "居");
        layout.put("buildArea", type.path("buildArea").asText() + "㎡");
        layout.put("picUrl", type.path("picUrl").asText());
        layout.put("saleStatus", type.path("saleStatus").asInt());
        layout.put("units_Count", type.path("units_Count").asInt());
        layout.put("allPrice", type.path("price").asInt());
        layout.put("allPriceDesc", type.path("showAllPriceDesc").asText());
        layout.put("downPayment", "首付约" + Math.round(type.path("price").asInt() * DOWN_RATIO) + "万");
        layout.put("hasDetail", true);
        layout.put("prime", false);
        return layout;
    }

    /** BuildHuxingModel: the building's layouts grouped by bedrooms. */
    private Object layouts(Call call) {
        JsonNode b = building(call);
        Map<Integer, ObjectNode> groups = new java.util.TreeMap<>();
        for (JsonNode type : Data.list(b.path("layOutTypes"))) {
            int bedroom = type.path("typeClassId").asInt();
            ObjectNode group = groups.computeIfAbsent(bedroom, k -> {
                ObjectNode g = StubServer.JSON.createObjectNode();
                g.put("bedroom", k);
                g.putArray("layouts");
                return g;
            });
            ((ArrayNode) group.get("layouts")).add(layoutItem(b, type));
        }
        return Data.array(new ArrayList<>(groups.values()));
    }

    private static JsonNode layoutType(JsonNode b, String layoutId) {
        JsonNode type = Data.find(b.path("layOutTypes"), "typeId", layoutId);
        if (type == null) {
            throw new ApiError(1, "户型不存在");
        }
        return type;
    }

    /** Monthly payment of an equal-payment loan. */
    static double monthlyPayment(double loan, double yearRate, int years) {
        double rate = yearRate / 12;
        int months = years * 12;
        double factor = Math.pow(1 + rate, months);
        return loan * rate * factor / (factor - 1);
    }

    /** ApartmentDetailUnit: the layout, its loan figures, the buildings that have it and its housing sources. */
    private Object layoutDetail(Call call) {
        JsonNode b = building(call);
        JsonNode type = layoutType(b, call.required("layoutId"));
        String groupId = b.path("groupId").asText();
        JsonNode detail = detailOf(groupId);
        ObjectNode data = layoutItem(b, type);
        int total = type.path("price").asInt() * 10000;
        long down = Math.round(total * DOWN_RATIO);
        long loan = total - down;
        double monthly = monthlyPayment(loan, YEAR_RATE, LOAN_YEARS);
        long interest = Math.round(monthly * LOAN_YEARS * 12 - loan);
        data.put("buildId", b.path("buildId").asInt());
        data.put("groupId", b.path("groupId").asInt());
        data.put("buildName", b.path("name").asText());
        data.put("directionDesc", type.path("directionDesc").asText());
        data.put("price", b.path("unitPrice").asInt());
        data.put("priceDesc", b.path("priceDesc").asText());
        data.put("phone", b.path("phone").asText());
        data.put("phonePrefix", b.path("phonrPrefix").asText());
        data.put("loanYears", LOAN_YEARS);
        data.put("monthlyPaymentDesc", Math.round(monthly) + "元/月");
        data.put("downPaymentDescUp", Math.round(DOWN_RATIO * 100) + "%");
        data.put("downPaymentDescDown", down / 10000 + "万");
        data.put("loanDesc", loan / 10000 + "万");
        data.put("interestPaymentDesc", interest / 10000 + "万");
        data.put("rateDesc", "商业贷款利率" + YEAR_RATE * 100 + "%");
        data.put("remark", "以上为等额本息估算，仅供参考");
        ArrayNode pie = data.putArray("pieRate");
        pie.add(down / (double) (down + loan + interest));
        pie.add(loan / (double) (down + loan + interest));
        pie.add(interest / (double) (down + loan + interest));
        data.put("sharedUrl", "http://m.homesite.example/huxing/" + type.path("typeId").asText() + "/");
        data.put("sharedDesc", b.path("name").asText() + " " + type.path("typeName").asText() + " " + type.path("showAllPriceDesc").asText());
        ArrayNode picUrls = data.putArray("picUrls");
        picUrls.add(type.path("picUrl").asText());
        data.set("tags", detail.has("tags") ? detail.path("tags").deepCopy() : StubServer.JSON.createArrayNode());
        data.set("analysis", detail.has("analysis") ? detail.path("analysis").deepCopy() : StubServer.JSON.createObjectNode());
        ArrayNode buildings = data.putArray("buildings");
        ArrayNode houses = data.putArray("houseLists");
        for (JsonNode building : Data.list(detail.path("louzuo").path("buildings"))) {
            for (JsonNode id : Data.list(building.path("layoutIds"))) {
                if (id.asText().equals(type.path("typeId").asText())) {
                    buildings.addObject().put("name", building.path("title").asText())
                            .put("saleDate", building.path("saleDateStr").asText())
                            .put("moveinDate", building.path("moveinDateStr").asText())
                            .put("decoration", detail.path("house").path("decoLevel").asText());
                }
            }
        }
        for (JsonNode house : Data.where(detail.path("houses"), "layoutId", type.path("typeId").asText())) {
            ObjectNode item = house.deepCopy();
            item.remove("layoutId");
            item.put("type_class_name", type.path("typeName").asText());
            houses.add(item);
        }
        if (detail.has("buyingGroup")) {
            ObjectNode group = detail.path("buyingGroup").deepCopy();
            group.put("groupId", groupId);
            group.put("buildId", b.path("buildId").asText());
            group.put("buildName", b.path("name").asText());
            data.set("buyingGroup", group);
        }
        if (detail.has("group")) {
            data.set("houseLookingGroup", detail.path("group").deepCopy());
        }
        String uid = uidOf(call);
        // the app reads fav "0" as a layout the user follows
        data.put("fav", uid != null && !call.store().list("layout_fav", r -> r.path("uid").asText().equals(uid)
                && r.path("layoutId").asText().equals(type.path("typeId").asText())).isEmpty() ? "0" : "1");
        return data;
    }

    /** Follow a layout: HuxingAddAttentionUnit {flag}. */
    private Object followLayout(Call call) {
        Accounts.User user = call.requireUser();
        JsonNode b = building(call);
        JsonNode type = layoutType(b, call.required("layoutId"));
        String layoutId = type.path("typeId").asText();
        if (call.store().list("layout_fav", r -> r.path("uid").asText().equals(user.uid)
                && r.path("layoutId").asText().equals(layoutId)).isEmpty()) {
            ObjectNode record = StubServer.JSON.createObjectNode();
            record.put("uid", user.uid);
            record.put("layoutId", layoutId);
            record.put("groupId", b.path("groupId").asText());
            record.put("buildId", b.path("buildId").asText());
            record.put("cityId", b.path("cityId").asText());
            call.store().add("layout_fav", null, record);
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("flag", true);
        return data;
    }

    /** Unfollow layouts: params is a JSON list of {layoutId}; count is how many went. */
    private Object unfollowLayout(Call call) {
        Accounts.User user = call.requireUser();
        int removed = 0;
        for (JsonNode layout : Data.list(call.jsonParam("params"))) {
            String layoutId = layout.path("layoutId").asText();
            removed += call.store().remove("layout_fav", r -> r.path("uid").asText().equals(user.uid)
                    && r.path("layoutId").asText().equals(layoutId));
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("flag", removed > 0);
        data.put("count", String.valueOf(removed));
        return data;
    }

    // ---- housing sources ----

    private static JsonNode[] findHouse(String houseId) {
        for (JsonNode detail : Data.list(Data.file("build").path("details"))) {
            JsonNode house = Data.find(detail.path("houses"), "house_id", houseId);
            if (house != null) {
                return new JsonNode[]{detail, house};
            }
        }
        throw new ApiError(1, "房源不存在");
    }

    private static ObjectNode houseRow(JsonNode b, JsonNode house) {
        ObjectNode row = house.deepCopy();
        JsonNode type = Data.find(b.path("layOutTypes"), "typeId", house.path("layoutId").asText());
        row.remove("layoutId");
        row.put("city_id", b.path("cityId").asText());
        row.put("proj_name", b.path("name").asText());
        row.put("type_class_name", type == null ? "" : type.path("typeName").asText());
        return row;
    }

    /** HouseSourceDataModel: one housing source, the building's other sources and the city's other buildings' sources. */
    private Object houseItem(Call call) {
        JsonNode[] found = findHouse(call.required("houseId"));
        JsonNode detail = found[0];
        JsonNode house = found[1];
        JsonNode b = Catalog.building(detail.path("groupId").asText());
        ObjectNode data = houseRow(b, house);
        JsonNode type = Data.find(b.path("layOutTypes"), "typeId", house.path("layoutId").asText());
        data.put("group_id", b.path("groupId").asText());
        data.put("proj_address", b.path("projAddress").asText());
        data.put("lat", b.path("latitude").asText());
        data.put("lng", b.path("longitude").asText());
        data.put("layout_name", type == null ? "" : type.path("typeName").asText());
        data.put("huxing", type == null ? "" : type.path("typeName").asText());
        data.put("huxing_pic", type == null ? "" : type.path("picUrl").asText());
        data.put("unit_info", house.path("unit_name").asText());
        data.put("serial_number", house.path("house_id").asText());
        // totals are in 10k yuan (the screen appends 万); the down payment is shown as it comes
        long total = house.path("discount_total_price").asLong();
        data.put("initial_payment", Math.round(total * DOWN_RATIO) + "万");
        data.put("sharedUrl", "http://m.homesite.example/fangyuan/" + house.path("house_id").asText() + "/");
        data.put("sharedDesc", b.path("name").asText() + " " + house.path("house_name").asText());
        data.putObject("phone400").put("phone", b.path("phone").asText()).put("phonrPrefix", b.path("phonrPrefix").asText());
        ArrayNode photos = data.putArray("house_photos");
        if (type != null) {
            photos.add(type.path("picUrl").asText());
        }
        ArrayNode others = data.putArray("other_houses");
        for (JsonNode other : Data.list(detail.path("houses"))) {
            if (!other.path("house_id").asText().equals(house.path("house_id").asText())) {
                others.add(houseRow(b, other));
            }
        }
        ArrayNode otherBuildings = data.putArray("other_building_houses");
        for (JsonNode otherDetail : Data.list(Data.file("build").path("details"))) {
            JsonNode ob = Catalog.building(otherDetail.path("groupId").asText());
            if (otherDetail != detail && ob != null && ob.path("cityId").asText().equals(b.path("cityId").asText())) {
                for (JsonNode other : Data.list(otherDetail.path("houses"))) {
                    otherBuildings.add(houseRow(ob, other));
                }
            }
        }
        if (detail.has("group")) {
            data.set("group", detail.path("group").deepCopy());
        }
        if (detail.has("buyingGroup")) {
            ObjectNode group = detail.path("buyingGroup").deepCopy();
            group.put("groupId", b.path("groupId").asText());
            group.put("buildId", b.path("buildId").asText());
            group.put("buildName", b.path("name").asText());
            data.set("buyingGroup", group);
        }
        return data;
    }

    // ---- block diagram ----

    private static JsonNode louzuo(JsonNode b) {
        JsonNode louzuo = detailOf(b.path("groupId").asText()).path("louzuo");
        if (!louzuo.has("photoUrl")) {
            throw new ApiError(1, "该楼盘暂无楼座图");
        }
        return louzuo;
    }

    /** BlockDiagramModel: the photo and a mark for each building on it. */
    private Object blockDiagram(Call call) {
        JsonNode b = building(call);
        JsonNode louzuo = louzuo(b);
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("groupId", b.path("groupId").asText());
        data.put("projName", b.path("name").asText());
        for (String field : new String[]{"photoId", "photoName", "photoUrl", "photoWidth", "photoHight"}) {
            data.put(field, louzuo.path(field).asText());
        }
        ArrayNode list = data.putArray("louzuoList");
        for (JsonNode building : Data.list(louzuo.path("buildings"))) {
            ObjectNode mark = building.deepCopy();
            mark.remove("layoutIds");
            putDates(mark, building);
            mark.put("hasDetail", "1");
            mark.put("isSelected", false);
            list.add(mark);
        }
        return data;
    }

    /** A building's opening and move-in dates as the block screens show them, each with its label. */
    private static void putDates(ObjectNode into, JsonNode building) {
        into.put("saleDateStr", "开盘时间：" + building.path("saleDateStr").asText());
        into.put("moveinDateStr", "入住时间：" + building.path("moveinDateStr").asText());
    }

    /** BuildLouZuoDetailModel: one building of the block diagram and its layouts. */
    private Object blockBuilding(Call call) {
        JsonNode b = building(call);
        JsonNode building = Data.find(louzuo(b).path("buildings"), "buildingId", call.required("buildingId"));
        if (building == null) {
            throw new ApiError(1, "楼栋不存在");
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("buildingId", building.path("buildingId").asText());
        data.put("groupId", b.path("groupId").asText());
        data.put("title", building.path("title").asText());
        data.put("priceDesc", b.path("priceDesc").asText());
        data.put("unitTotal", building.path("unitTotal").asText());
        data.put("totalResident", building.path("totalResident").asText());
        putDates(data, building);
        ArrayNode layouts = data.putArray("buildingLayouts");
        for (JsonNode id : Data.list(building.path("layoutIds"))) {
            JsonNode type = Data.find(b.path("layOutTypes"), "typeId", id.asText());
            if (type != null) {
                layouts.addObject().put("id", type.path("typeId").asText()).put("typeName", type.path("typeName").asText())
                        .put("typeClassName", type.path("typeClassId").asText() + "居")
                        .put("buildAreaDesc", type.path("buildArea").asText() + "㎡")
                        .put("priceDesc", type.path("showAllPriceDesc").asText())
                        .put("huxingPicUrl", type.path("picUrl").asText())
                        .put("saleStatus", type.path("saleStatus").asInt())
                        .put("unitsTotal", type.path("units_Count").asText())
                        .put("hasDetail", "1");
            }
        }
        return data;
    }

    // ---- compare ----

    /** BuildComparitionUnit: one row per building of groupIds, in that order; unknown ids are left out. */
    private Object compare(Call call) {
        ArrayNode list = StubServer.JSON.createArrayNode();
        for (String groupId : call.required("groupIds").split(",")) {
            JsonNode b = Catalog.building(groupId.trim());
            if (b == null) {
                continue;
            }
            JsonNode house = detailOf(groupId.trim()).path("house");
            List<ObjectNode> comments = commentsOf(call, groupId.trim(), 0);
            ObjectNode row = list.addObject();
            row.put("projName", b.path("name").asText());
            row.put("projLogo", b.path("picUrl").asText());
            row.put("recommendRatio", comments.isEmpty() ? "暂无" : average(comments, "avgScore"));
            row.put("price", b.path("refPrice").asText());
            row.put("showPriceType", "元/平米");
            row.put("constructTypeArr", house.path("constructType").asText(b.path("projGroupTypeDesc").asText()));
            row.put("projAddress", b.path("projAddress").asText());
            row.put("landArea", house.path("landArea").asText("暂无"));
            row.put("saleTime", b.path("openDate").asText());
            row.put("ifDecoArr", house.path("decoLevel").asText("暂无"));
            row.put("operationFee", house.path("operationFee").asText("暂无"));
            row.put("constructRatio", house.path("constructRatio").asText("暂无"));
            row.put("greenratio", house.path("greenRatio").asText("暂无"));
            row.put("arounds", house.path("arounds").asText("暂无"));
        }
        return list;
    }
}
