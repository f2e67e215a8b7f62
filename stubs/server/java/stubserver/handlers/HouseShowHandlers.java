/*
 * Part of the replacement API server (stubs/server): the house-viewing tours. Lines come
 * from core.json ("lines", each naming its buildings by groupIds); the tour texts (process,
 * responsibility, tips) from houseshow.json; sign-ups, sign-ins, follows, comments, feedback and intentions
 * from the Store. As the app reads them: fav "0" is a followed line, signUpStat "1" a line open for
 * sign-up, hlStat "2" a phone signed up for the line and ulStat "2" a phone signed in on the day.
 * A tour's notes are the house notes (NoteHandlers' "note" records) of the phone's user on the line's
 * buildings.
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
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HouseShowHandlers implements StubServer.Endpoints {

    @Override
    public void register(StubServer server) {
        server.handle("v6/houselooking/line/city", this::lines);
        server.handle("v6/houselooking/line/byIds", this::lineDetail);
        server.handle("v6/houselooking/user/line", this::userState);
        server.handle("v6/houselooking/apply", this::apply);
        server.handle("v6/houselooking/line/changeUser", this::signIn);
        server.handle("v6/houselooking/fav/add", this::follow);
        server.handle("v6/houselooking/fav/delete", this::unfollow);
        server.handle("v6/houselooking/feedBack", call -> save(call, "house_show_feedback", "content"));
        server.handle("v6/houselooking/line/comment/save", call -> save(call, "house_show_comment", "whole"));
        server.handle("v6/houselooking/intention/save", call -> save(call, "house_show_intention", "intention"));
        server.handle("v4/houselooking/notice", call -> Data.file("houseshow").path("notice").deepCopy());
        server.handle("v4/houselooking/tips", call -> Data.file("houseshow").path("tips").deepCopy());
        server.handle("v5/buyinggroup/signup", this::groupBuySignUp);
        server.handle("v6/pcNote/getNote", this::lineNotes);
    }

    private static JsonNode line(String lineId) {
        JsonNode line = Data.find(Data.core().path("lines"), "lineId", lineId);
        if (line == null) {
            throw new ApiError(1, "看房团不存在");
        }
        return line;
    }

    private static long daysLeft(JsonNode line) {
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd").parse(line.path("applyEndTime").asText());
            return Math.max(0, (end.getTime() - System.currentTimeMillis()) / (24L * 3600 * 1000) + 1);
        } catch (ParseException e) {
            return 0;
        }
    }

    private static List<ObjectNode> applies(Call call, String lineId) {
        return call.store().list("house_show_apply", r -> r.path("lineId").asText().equals(lineId));
    }

    private static ObjectNode applyOf(Call call, String lineId, String mobile) {
        if (mobile == null) {
            return null;
        }
        List<ObjectNode> found = call.store().list("house_show_apply", r -> r.path("lineId").asText().equals(lineId)
                && r.path("mobile").asText().equals(mobile));
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean followed(Call call, String lineId) {
        Accounts.User user = call.user();
        return user != null && !call.store().list("house_show_fav", r -> r.path("uid").asText().equals(user.uid)
                && r.path("lineId").asText().equals(lineId)).isEmpty();
    }

    /** The line's common fields (HouseShowListData and HouseShowDetailData). */
    private static ObjectNode lineItem(Call call, JsonNode line) {
        String lineId = line.path("lineId").asText();
        ObjectNode item = StubServer.JSON.createObjectNode();
        for (String field : new String[]{"lineId", "cityId", "title", "subTitle", "applyEndTime"}) {
            item.put(field, line.path(field).asText());
        }
        long days = daysLeft(line);
        int joined = 0;
        for (JsonNode apply : applies(call, lineId)) {
            joined += apply.path("joinNums").asInt(1);
        }
        item.put("closeTime", line.path("sendTime").asText());
        item.put("joinNums", String.valueOf(joined));
        item.put("joinMaxNums", "100");
        item.put("applyRemainedDays", String.valueOf(days));
        item.put("appliable", days > 0 ? "1" : "0");
        item.put("signUpStat", days > 0 ? "1" : "0");
        item.put("status", days > 0 ? "1" : "2");
        item.put("statusStr", days > 0 ? "报名中" : "报名结束");
        item.put("hotLine", "400-800-6666");
        item.put("fav", followed(call, lineId) ? "0" : "1");
        return item;
    }

    /** HouseShowListUnit: the city's lines, paged, each with its buildings. */
    private Object lines(Call call) {
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode line : Catalog.lines(call.cityId())) {
            ObjectNode item = lineItem(call, line);
            ArrayNode builds = item.putArray("zebraProjectList");
            for (JsonNode groupId : Data.list(line.path("groupIds"))) {
                JsonNode b = Catalog.building(groupId.asText());
                if (b != null) {
                    ObjectNode build = builds.addObject();
                    build.put("groupId", b.path("groupId").asInt());
                    build.put("buildId", b.path("buildId").asInt());
                    build.put("cityId", b.path("cityId").asInt());
                    build.put("name", b.path("name").asText());
                    build.put("priceDesc", b.path("priceDesc").asText());
                    build.put("price", b.path("refPrice").asText());
                    build.put("mainPic", b.path("picUrl").asText());
                    build.put("phone", b.path("phonrPrefix").asText() + b.path("phone").asText());
                    build.put("address", b.path("projAddress").asText());
                    build.put("lat", b.path("latitude").asText());
                    build.put("lng", b.path("longitude").asText());
                    build.put("lineId", line.path("lineId").asText());
                }
            }
            items.add(item);
        }
        return Data.page(items, call);
    }

    /** HouseShowDetailUnit: the lines of lineIds with their buildings; with a mobile, his sign-up (hlStat) and sign-in (ulStat). */
    private Object lineDetail(Call call) {
        ObjectNode data = StubServer.JSON.createObjectNode();
        ArrayNode result = data.putArray("result");
        for (String lineId : call.required("lineIds").split(",")) {
            JsonNode line = line(lineId.trim());
            ObjectNode item = lineItem(call, line);
            item.put("applyStartTime", line.path("applyStartTime").asText());
            item.put("sendTime", line.path("sendTime").asText());
            item.put("venue", line.path("lineDesc").asText());
            item.put("shareUrl", "http://m.homesite.example/kanfangtuan/" + lineId.trim() + "/");
            ArrayNode builds = item.putArray("zebraProjectDetailList");
            for (JsonNode groupId : Data.list(line.path("groupIds"))) {
                JsonNode b = Catalog.building(groupId.asText());
                if (b != null) {
                    builds.add(Catalog.buildingItem(b));
                }
            }
            ObjectNode apply = applyOf(call, lineId.trim(), call.param("mobile"));
            if (apply != null) {
                item.put("hlStat", "2");
                item.put("ulStat", apply.path("userStat").asText("1"));
            } else if (call.param("mobile") != null) {
                item.put("hlStat", "1");
                item.put("ulStat", "");
            }
            result.add(item);
        }
        return data;
    }

    /** HouseShowUserStateModel: the phone's sign-up on the lines (none when he has not signed up). */
    private Object userState(Call call) {
        ObjectNode data = StubServer.JSON.createObjectNode();
        ArrayNode result = data.putArray("result");
        for (String lineId : call.required("lineIds").split(",")) {
            ObjectNode apply = applyOf(call, lineId.trim(), call.param("mobile"));
            if (apply != null) {
                result.addObject().put("ulStat", apply.path("userStat").asText("1"))
                        .put("realName", apply.path("realName").asText())
                        .put("joinNums", apply.path("joinNums").asText());
            }
        }
        return data;
    }

    /** Sign up for a line (a name, a mainland mobile, an open line); a second sign-up of the phone updates the first. */
    private Object apply(Call call) {
        JsonNode line = line(call.required("lineId"));
        String mobile = call.param("mobile");
        if (!Accounts.isPhone(mobile)) {
            throw new ApiError(1, "请输入正确的手机号");
        }
        if (call.param("realName") == null) {
            throw new ApiError(1, "请输入姓名");
        }
        if (daysLeft(line) <= 0) {
            throw new ApiError(1, "报名已结束");
        }
        ObjectNode apply = applyOf(call, line.path("lineId").asText(), mobile);
        if (apply == null) {
            apply = StubServer.JSON.createObjectNode();
            apply.put("lineId", line.path("lineId").asText());
            apply.put("mobile", mobile);
            apply.put("userStat", "1");
            Accounts.User user = call.user();
            if (user != null) {
                apply.put("uid", user.uid);
            }
            call.store().add("house_show_apply", "applyId", apply);
        }
        apply.put("realName", call.param("realName"));
        apply.put("joinNums", call.param("joinNums", "1"));
        apply.put("joinSource", call.param("joinSource", ""));
        // a sign-in on the day that finds no sign-up signs up and in at once (source 97)
        if ("97".equals(call.param("joinSource"))) {
            apply.put("userStat", "2");
        }
        return null;
    }

    /** Sign in on the day: the phone's sign-up gets userStat and the number who came. */
    private Object signIn(Call call) {
        String lineId = call.required("lineId");
        ObjectNode apply = applyOf(call, lineId, call.required("mobile"));
        if (apply == null) {
            throw new ApiError(1, "您还没有报名该看房团");
        }
        apply.put("userStat", call.param("userStat", "2"));
        apply.put("confirmNums", call.param("confirmNums", apply.path("joinNums").asText()));
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("result", "1");
        data.put("apply_id", apply.path("applyId").asText());
        data.put("line_id", lineId);
        return data;
    }

    private Object follow(Call call) {
        Accounts.User user = call.requireUser();
        String lineId = line(call.required("lineId")).path("lineId").asText();
        if (!followed(call, lineId)) {
            ObjectNode record = StubServer.JSON.createObjectNode();
            record.put("uid", user.uid);
            record.put("lineId", lineId);
            call.store().add("house_show_fav", null, record);
        }
        return null;
    }

    private Object unfollow(Call call) {
        Accounts.User user = call.requireUser();
        for (String lineId : call.required("lineIds").split(",")) {
            call.store().remove("house_show_fav", r -> r.path("uid").asText().equals(user.uid)
                    && r.path("lineId").asText().equals(lineId.trim()));
        }
        return null;
    }

    /** Feedback, a rating of the tour or a buying intention for a line: kept with all its fields. */
    private Object save(Call call, String kind, String requiredField) {
        line(call.required("lineId"));
        call.required(requiredField);
        ObjectNode record = StubServer.JSON.createObjectNode();
        call.params().forEach(record::put);
        record.remove("access_token");
        Accounts.User user = call.user();
        if (user != null) {
            record.put("uid", user.uid);
        }
        call.store().add(kind, "id", record);
        return null;
    }

    /** Sign up for a building's group buy: name, mainland mobile and the activity. */
    private Object groupBuySignUp(Call call) {
        Accounts.User user = call.requireUser();
        call.required("activeId");
        if (!Accounts.isPhone(call.param("phone"))) {
            throw new ApiError(1, "请输入正确的手机号");
        }
        ObjectNode record = StubServer.JSON.createObjectNode();
        call.params().forEach(record::put);
        record.remove("access_token");
        record.put("uid", user.uid);
        call.store().add("group_buy_signup", "id", record);
        return null;
    }

    /** NoteListUnit: the notes that the phone's user wrote on the line's buildings, with their pictures, newest first. */
    private Object lineNotes(Call call) {
        List<String> groupIds = new ArrayList<>();
        for (JsonNode groupId : Data.list(line(call.required("lineId")).path("groupIds"))) {
            groupIds.add(groupId.asText());
        }
        String mobile = call.param("mobile", "");
        List<ObjectNode> notes = new ArrayList<>();
        for (ObjectNode note : call.store().list("note", r -> groupIds.contains(r.path("groupId").asText()))) {
            Accounts.User writer = call.accounts().byUid(note.path("uid").asText());
            if (writer != null && mobile.equals(writer.phone)) {
                ObjectNode copy = note.deepCopy();
                ArrayNode urls = copy.withArray("imgUrls");
                for (ObjectNode image : call.store().list("note_image", r -> note.path("id").asText().equals(r.path("noteId").asText()))) {
                    urls.add(image.path("url").asText());
                }
                copy.set("smallImgs", urls.deepCopy());
                notes.add(copy);
            }
        }
        notes.sort(Comparator.comparingLong((ObjectNode n) -> n.path("createTime").asLong()).reversed());
        return Data.page(notes, call);
    }
}
