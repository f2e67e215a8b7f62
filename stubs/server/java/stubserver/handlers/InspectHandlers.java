/*
 * Part of the replacement API server (stubs/server): the inspect-builds tasks (踩盘/赚外快).
 * Task buildings and what each task asks for come from inspect.json, keyed by the groupId of a core.json
 * building; the tasks a user holds (inspect_held), the photos he uploads (inspect_images) and what he
 * submits (inspect_commits) live in the Store. A held task runs out taskHours after it was taken. A
 * submission is split into subtasks (one per photo type, property, building or unit), each checked
 * at once by the rules below; the check shows as pending (status 1) until reviewSeconds have passed
 * (the system property stubserver.inspect.reviewSeconds overrides the file), then as accepted (2) or
 * turned down (3) with its reasons.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class InspectHandlers implements StubServer.Endpoints {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern FIXED_PHONE = Pattern.compile("(0\\d{2,3}-?)?\\d{7,8}");
    private static final Pattern FEE = Pattern.compile("\\d+(\\.\\d+)?");

    @Override
    public void register(StubServer server) {
        server.handle("v6/caipan/user_count", this::userCount);
        server.handle("v6/caipan/map/district_count", this::districtCount);
        server.handle("v6/caipan/map/district_tasks", this::districtTasks);
        server.handle("v6/caipan/map/building_list", this::buildingList);
        server.handle("v6/caipan/suggest", this::suggest);
        server.handle("v6/caipan/building_status", this::buildingStatus);
        server.handle("v6/caipan/mine/tasks_requested", this::requested);
        server.handle("v6/caipan/task_request", this::taskRequest);
        server.handle("v6/caipan/image_upload", this::imageUpload);
        server.handle("v6/caipan/task_commit", this::commit);
        server.handle("v6/caipan/share_image", call -> Data.file("inspect").path("share").deepCopy());
        server.handle("v6/caipan_task/wuye", this::propertyTask);
        server.handle("v6/caipan_task/shijing", this::siteTask);
        server.handle("v6/caipan_task/loudong", this::buildingTask);
        server.handle("v6/caipan_task/unit", this::unitTask);
        server.handle("v6/caipan/mine/tasks_finished", this::finished);
        server.handle("v6/caipan/mine/tasks_finished_detail", this::finishedDetail);
        server.handle("v6/caipan/mine/subtask_finished_detail", this::subtaskDetail);
    }

    // ---- data ----

    private static JsonNode data() {
        return Data.file("inspect");
    }

    /** The task entry of a building; null when the building has no tasks. */
    private static JsonNode task(String groupId) {
        return Data.find(data().path("tasks"), "groupId", groupId);
    }

    private static JsonNode requireTask(Call call) {
        JsonNode task = task(call.required("groupId"));
        JsonNode building = task == null ? null : Catalog.building(task.path("groupId").asText());
        String cityId = call.param("cityId");
        if (task == null || building == null || (cityId != null && !cityId.equals(building.path("cityId").asText()))) {
            throw new ApiError(1, "该楼盘暂无任务");
        }
        return task;
    }

    private static String typeName(String type) {
        return data().path("typeNames").path(type).asText();
    }

    /** The task buildings of a city (none where the city's inspect flag is off). */
    private static List<JsonNode> taskBuildings(String cityId) {
        JsonNode city = Catalog.city(cityId);
        List<JsonNode> found = new ArrayList<>();
        if (city == null || city.path("inspect").asInt() != 1) {
            return found;
        }
        for (JsonNode building : Catalog.buildings(cityId)) {
            if (task(building.path("groupId").asText()) != null) {
                found.add(building);
            }
        }
        return found;
    }

    private static List<JsonNode> unverified(JsonNode list, String field) {
        return Data.filter(list, item -> !item.path(field).asBoolean());
    }

    /** The bounty of one kind of task: its photo items, the property, each building or unit still to verify. */
    private static int income(JsonNode task, String type) {
        switch (type) {
            case "1":
                int sum = 0;
                for (JsonNode item : task.path("shijing")) {
                    sum += item.path("income").asInt();
                }
                return sum;
            case "2":
                return task.path("wuye").path("income").asInt();
            case "3":
                return task.path("loudong").path("income").asInt() * unverified(task.path("loudong").path("buildings"), "verified").size();
            default:
                int units = 0;
                for (JsonNode building : task.path("unit").path("buildings")) {
                    units += unverified(building.path("units"), "verified").size();
                }
                return task.path("unit").path("income").asInt() * units;
        }
    }

    /** A task building as the map and the held list show it (InspectBuildModel.InspectBuildData). */
    private static ObjectNode buildItem(JsonNode building, ObjectNode held) {
        JsonNode task = task(building.path("groupId").asText());
        long now = System.currentTimeMillis();
        ObjectNode item = StubServer.JSON.createObjectNode();
        item.put("groupId", building.path("groupId").asText());
        item.put("buildingName", building.path("name").asText());
        item.put("buildingAddress", building.path("projAddress").asText());
        item.put("lat", building.path("latitude").asText());
        item.put("lng", building.path("longitude").asText());
        item.put("cityId", building.path("cityId").asText());
        item.put("systemTime", now);
        ArrayNode virtualTasks = item.putArray("virtualTasks");
        int total = 0;
        for (JsonNode type : task.path("types")) {
            int income = income(task, type.asText());
            total += income;
            ObjectNode virtualTask = virtualTasks.addObject();
            virtualTask.put("type", type.asText());
            virtualTask.put("typeName", typeName(type.asText()));
            virtualTask.put("income", String.valueOf(income));
            virtualTask.put("virtualTaskId", building.path("groupId").asText() + "0" + type.asText());
        }
        item.put("income", total + "元");
        item.put("status", held == null ? "0" : "1");
        if (held != null) {
            item.put("applyTime", held.path("applyTime").asLong());
            item.put("restTime", restSeconds(held, now));
        }
        return item;
    }

    private static ObjectNode list(List<? extends JsonNode> items) {
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("list", Data.array(items));
        return data;
    }

    // ---- held tasks ----

    private static long restSeconds(JsonNode held, long now) {
        long lifetime = data().path("taskHours").asLong() * 3600;
        return lifetime - (now - held.path("applyTime").asLong()) / 1000;
    }

    /** The user's held tasks; the ones whose time has run out are released first. */
    private static List<ObjectNode> held(Call call, String uid) {
        long now = System.currentTimeMillis();
        call.store().remove("inspect_held", r -> r.path("uid").asText().equals(uid) && restSeconds(r, now) <= 0);
        return call.store().list("inspect_held", r -> r.path("uid").asText().equals(uid));
    }

    private static ObjectNode heldOf(Call call, String uid, String groupId) {
        for (ObjectNode held : held(call, uid)) {
            if (held.path("groupId").asText().equals(groupId)) {
                return held;
            }
        }
        return null;
    }

    // ---- map and search ----

    private Object userCount(Call call) {
        List<String> earners = new ArrayList<>();
        for (ObjectNode commit : call.store().list("inspect_commits")) {
            String uid = commit.path("uid").asText();
            if (!earners.contains(uid) && !subtasks(commit, "2").isEmpty()) {
                earners.add(uid);
            }
        }
        return String.valueOf(data().path("userCountBase").asInt() + earners.size());
    }

    private Object districtCount(Call call) {
        String cityId = call.required("cityId");
        List<JsonNode> buildings = taskBuildings(cityId);
        List<JsonNode> districts = new ArrayList<>();
        for (JsonNode district : Catalog.city(cityId).path("districts")) {
            int count = Data.where(Data.array(buildings), "districtId", district.path("id").asText()).size();
            if (count > 0) {
                ObjectNode item = StubServer.JSON.createObjectNode();
                item.put("districtId", district.path("id").asText());
                item.put("districtName", district.path("name").asText());
                item.put("count", count);
                item.put("latitude", district.path("lat").asText());
                item.put("longitude", district.path("lon").asText());
                districts.add(item);
            }
        }
        return list(districts);
    }

    private Object districtTasks(Call call) {
        Accounts.User user = call.user();
        String districtId = call.required("districtId");
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode building : taskBuildings(call.required("cityId"))) {
            if (building.path("districtId").asText().equals(districtId)) {
                items.add(buildItem(building, user == null ? null : heldOf(call, user.uid, building.path("groupId").asText())));
            }
        }
        return list(items);
    }

    /** The task buildings inside the map's bounds, and the one named by groupId (a search pick) wherever it is. */
    private Object buildingList(Call call) {
        Accounts.User user = call.user();
        double minLat = Math.min(call.doubleParam("ulLat", 0), call.doubleParam("lrLat", 0));
        double maxLat = Math.max(call.doubleParam("ulLat", 0), call.doubleParam("lrLat", 0));
        double minLng = Math.min(call.doubleParam("ulLng", 0), call.doubleParam("lrLng", 0));
        double maxLng = Math.max(call.doubleParam("ulLng", 0), call.doubleParam("lrLng", 0));
        String picked = call.param("groupId");
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode building : taskBuildings(call.required("cityId"))) {
            double lat = building.path("latitude").asDouble();
            double lng = building.path("longitude").asDouble();
            String groupId = building.path("groupId").asText();
            if (groupId.equals(picked) || (lat >= minLat && lat <= maxLat && lng >= minLng && lng <= maxLng)) {
                items.add(buildItem(building, user == null ? null : heldOf(call, user.uid, groupId)));
            }
        }
        return list(items);
    }

    /** Every building of the city whose name holds the keyword; building_status tells which have tasks. */
    private Object suggest(Call call) {
        String keyword = call.required("keyword");
        ArrayNode items = StubServer.JSON.createArrayNode();
        for (JsonNode building : Catalog.buildings(call.required("cityId"))) {
            if (Data.matches(building, keyword, "name", "projName")) {
                ObjectNode item = items.addObject();
                item.put("groupId", building.path("groupId").asText());
                item.put("buildingName", building.path("name").asText());
                item.put("lat", building.path("latitude").asText());
                item.put("lng", building.path("longitude").asText());
                item.put("cityId", building.path("cityId").asText());
            }
        }
        return items;
    }

    private Object buildingStatus(Call call) {
        String groupId = call.required("groupId");
        for (JsonNode building : taskBuildings(call.required("cityId"))) {
            if (building.path("groupId").asText().equals(groupId)) {
                return "1";
            }
        }
        return "0";
    }

    private Object requested(Call call) {
        Accounts.User user = call.requireLogin();
        List<JsonNode> items = new ArrayList<>();
        for (ObjectNode held : held(call, user.uid)) {
            items.add(buildItem(Catalog.building(held.path("groupId").asText()), held));
        }
        return list(items);
    }

    /** method 0 takes the task (at most maxHeld at once), method 1 gives it back. */
    private Object taskRequest(Call call) {
        Accounts.User user = call.requireLogin();
        String groupId = call.required("groupId");
        if ("1".equals(call.param("method"))) {
            call.store().remove("inspect_held", r -> r.path("uid").asText().equals(user.uid) && r.path("groupId").asText().equals(groupId));
            return null;
        }
        if (task(groupId) == null) {
            throw new ApiError(4, "该楼盘暂无可领取的任务");
        }
        if (heldOf(call, user.uid, groupId) != null) {
            throw new ApiError(4, "您已领取过该楼盘的任务");
        }
        if (held(call, user.uid).size() >= data().path("maxHeld").asInt()) {
            throw new ApiError(3, "最多可同时领取" + data().path("maxHeld").asInt() + "个楼盘任务");
        }
        ObjectNode held = StubServer.JSON.createObjectNode();
        held.put("uid", user.uid);
        held.put("groupId", groupId);
        held.put("applyTime", System.currentTimeMillis());
        call.store().add("inspect_held", null, held);
        return null;
    }

    // ---- what a task asks for ----

    private Object propertyTask(Call call) {
        JsonNode wuye = requireTask(call).path("wuye");
        if (wuye.isMissingNode()) {
            throw new ApiError(1, "该楼盘没有物业任务");
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("groupId", call.param("groupId"));
        data.put("price", wuye.path("price").asText());
        data.put("max", wuye.path("max").asText());
        return data;
    }

    private Object siteTask(Call call) {
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode item : requireTask(call).path("shijing")) {
            items.add(Data.pick(item, "type", "typeName", "price", "description", "max"));
        }
        return list(items);
    }

    private static ObjectNode loudongItem(String groupId, JsonNode loudong, JsonNode building) {
        ObjectNode item = Data.pick(building, "loudongId", "loudongName", "unitNum");
        item.put("groupId", groupId);
        item.put("ibMissionId", "2");
        item.put("maxPicCount", "3");
        item.put("picDesc", loudong.path("picDesc").asText());
        item.put("status", building.path("verified").asBoolean() ? "1" : "0");
        return item;
    }

    private Object buildingTask(Call call) {
        JsonNode task = requireTask(call);
        JsonNode loudong = task.path("loudong");
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("price", loudong.path("price").asText());
        data.put("priceDesc", loudong.path("priceDesc").asText());
        data.put("maxCount", loudong.path("maxCount").asText());
        ArrayNode verified = data.putArray("verifiedList");
        ArrayNode unVerified = data.putArray("unVerifiedList");
        for (JsonNode building : loudong.path("buildings")) {
            (building.path("verified").asBoolean() ? verified : unVerified).add(loudongItem(task.path("groupId").asText(), loudong, building));
        }
        return data;
    }

    private Object unitTask(Call call) {
        JsonNode task = requireTask(call);
        JsonNode unit = task.path("unit");
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("price", unit.path("price").asText());
        ArrayNode buildings = data.putArray("list");
        for (JsonNode building : unit.path("buildings")) {
            ObjectNode item = buildings.addObject();
            item.put("loudongId", building.path("loudongId").asText());
            item.put("loudongName", building.path("loudongName").asText());
            ArrayNode verified = item.putArray("verifiedUnitList");
            ArrayNode unVerified = item.putArray("unVerifiedUnitList");
            for (JsonNode u : building.path("units")) {
                ObjectNode unitItem = Data.pick(u, "unitId", "unitName");
                unitItem.put("loudongId", building.path("loudongId").asText());
                unitItem.put("loudongName", building.path("loudongName").asText());
                unitItem.put("groupId", task.path("groupId").asText());
                unitItem.put("ibMissionId", "3");
                unitItem.put("commonMaxPicCount", unit.path("commonMaxPicCount").asText());
                unitItem.put("floorMaxPicCount", unit.path("floorMaxPicCount").asText());
                (u.path("verified").asBoolean() ? verified : unVerified).add(unitItem);
            }
        }
        return data;
    }

    // ---- upload and submission ----

    private Object imageUpload(Call call) {
        Accounts.User user = call.requireLogin();
        if (call.uploads().isEmpty() || call.uploads().get(0).bytes.length == 0) {
            throw new ApiError(1, "没有收到图片");
        }
        String id = call.store().nextId();
        ObjectNode image = StubServer.JSON.createObjectNode();
        image.put("uid", user.uid);
        image.put("fileName", call.uploads().get(0).fileName);
        image.put("size", call.uploads().get(0).bytes.length);
        image.put("url", "http://img.example/caipan/" + id + ".jpg");
        call.store().add("inspect_images", null, image);
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("url", image.path("url").asText());
        return data;
    }

    /** The submission of a held task (data= the task JSON): split into checked subtasks, the task let go. */
    private Object commit(Call call) {
        Accounts.User user = call.requireLogin();
        JsonNode submitted = call.jsonParam("data");
        String groupId = submitted.path("groupId").asText();
        JsonNode task = task(groupId);
        if (task == null || heldOf(call, user.uid, groupId) == null) {
            throw new ApiError(4, "任务已失效，请重新领取");
        }
        List<String> uploaded = new ArrayList<>();
        for (ObjectNode image : call.store().list("inspect_images", r -> r.path("uid").asText().equals(user.uid))) {
            uploaded.add(image.path("url").asText());
        }
        ArrayNode subtasks = StubServer.JSON.createArrayNode();
        for (JsonNode item : submitted.path("shijing").path("taskData")) {
            subtasks.add(siteSubtask(task, item, uploaded));
        }
        for (JsonNode item : submitted.path("wuye").path("taskData")) {
            subtasks.add(propertySubtask(task, item, uploaded));
        }
        for (JsonNode item : submitted.path("loudong").path("taskData")) {
            subtasks.add(buildingSubtask(task, item, uploaded));
        }
        for (JsonNode item : submitted.path("unit").path("taskData")) {
            subtasks.add(unitSubtask(task, item, uploaded));
        }
        if (subtasks.isEmpty()) {
            throw new ApiError(1, "没有可提交的任务内容");
        }
        JsonNode building = Catalog.building(groupId);
        ObjectNode commit = StubServer.JSON.createObjectNode();
        commit.put("uid", user.uid);
        commit.put("groupId", groupId);
        commit.put("buildingName", building.path("name").asText());
        commit.put("buildingLogo", building.path("picUrl").asText());
        commit.put("commitTime", System.currentTimeMillis());
        for (JsonNode subtask : subtasks) {
            ((ObjectNode) subtask).put("taskId", call.store().nextId());
        }
        commit.set("subtasks", subtasks);
        call.store().add("inspect_commits", "commitSerialNo", commit);
        call.store().remove("inspect_held", r -> r.path("uid").asText().equals(user.uid) && r.path("groupId").asText().equals(groupId));
        return null;
    }

    private static ObjectNode subtask(String type, String desc, int income, JsonNode images, List<String> reasons, List<String> uploaded) {
        for (JsonNode image : images) {
            if (!uploaded.contains(image.path("url").asText())) {
                reasons.add("照片未上传成功");
                break;
            }
        }
        ObjectNode subtask = StubServer.JSON.createObjectNode();
        subtask.put("type", type);
        subtask.put("typeName", typeName(type));
        subtask.put("taskDesc", desc);
        subtask.put("income", String.valueOf(income));
        subtask.put("invalidReason", String.join("；", reasons));
        ArrayNode pictures = subtask.putArray("images");
        for (JsonNode image : images) {
            String url = image.path("url").asText();
            pictures.addObject().put("bigPic", url).put("smallPic", url.replace(".jpg", "_s.jpg"));
        }
        return subtask;
    }

    private static ObjectNode siteSubtask(JsonNode task, JsonNode item, List<String> uploaded) {
        JsonNode kind = Data.find(task.path("shijing"), "type", item.path("type").asText());
        List<String> reasons = new ArrayList<>();
        int count = item.path("images").size();
        if (kind == null) {
            reasons.add("没有这项实景任务");
        } else if (count == 0) {
            reasons.add("未提供照片");
        } else if (count > kind.path("max").asInt()) {
            reasons.add("照片超过" + kind.path("max").asInt() + "张");
        }
        return subtask("1", kind == null ? typeName("1") : kind.path("typeName").asText(), kind == null ? 0 : kind.path("income").asInt(),
                item.path("images"), reasons, uploaded);
    }

    private static ObjectNode propertySubtask(JsonNode task, JsonNode item, List<String> uploaded) {
        String name = item.path("corpName").asText("");
        String phone = item.path("corpPhone").asText("");
        String fee = item.path("operationFee").asText("");
        List<String> reasons = new ArrayList<>();
        if (task.path("wuye").isMissingNode()) {
            reasons.add("该楼盘没有物业任务");
        }
        if (name.isEmpty() && phone.isEmpty() && fee.isEmpty()) {
            reasons.add("未填写物业信息");
        }
        if (!phone.isEmpty() && !MOBILE.matcher(phone).matches() && !FIXED_PHONE.matcher(phone).matches()) {
            reasons.add("物业电话格式错误");
        }
        if (!fee.isEmpty() && !FEE.matcher(fee).matches()) {
            reasons.add("物业费格式错误");
        }
        if (item.path("images").size() == 0) {
            reasons.add("未提供照片");
        }
        ObjectNode subtask = subtask("2", typeName("2"), task.path("wuye").path("income").asInt(), item.path("images"), reasons, uploaded);
        subtask.put("corpName", name);
        subtask.put("corpPhone", phone);
        subtask.put("corpFee", fee);
        return subtask;
    }

    private static ObjectNode buildingSubtask(JsonNode task, JsonNode item, List<String> uploaded) {
        String id = item.path("id").asText("");
        String name = item.path("name").asText("").trim();
        JsonNode known = id.isEmpty() ? Data.find(task.path("loudong").path("buildings"), "loudongName", name)
                : Data.find(task.path("loudong").path("buildings"), "loudongId", id);
        List<String> reasons = new ArrayList<>();
        int units = parse(item.path("unitNum").asText());
        if (name.isEmpty()) {
            reasons.add("未填写楼栋名称");
        } else if (id.isEmpty() && known != null) {
            reasons.add("楼栋已存在");
        } else if (!id.isEmpty() && (known == null || known.path("verified").asBoolean())) {
            reasons.add("该楼栋不在任务中或已认证");
        }
        if (units <= 0) {
            reasons.add("单元数量错误");
        }
        if (item.path("images").size() == 0) {
            reasons.add("未提供楼栋照片");
        }
        ObjectNode subtask = subtask("3", name, task.path("loudong").path("income").asInt(), item.path("images"), reasons, uploaded);
        subtask.put("loudongName", name);
        subtask.put("unitNum", Math.max(units, 0));
        return subtask;
    }

    private static ObjectNode unitSubtask(JsonNode task, JsonNode item, List<String> uploaded) {
        JsonNode known = null;
        for (JsonNode building : task.path("unit").path("buildings")) {
            if (building.path("loudongId").asText().equals(item.path("loudongId").asText())) {
                known = Data.find(building.path("units"), "unitId", item.path("unitId").asText());
            }
        }
        List<String> reasons = new ArrayList<>();
        int lift = parse(item.path("lift").asText());
        int floors = parse(item.path("floorCount").asText());
        if (known == null || known.path("verified").asBoolean()) {
            reasons.add("该单元不在任务中或已认证");
        }
        if (lift < 0) {
            reasons.add("电梯数量错误");
        }
        if (floors <= 0) {
            reasons.add("楼层数量错误");
        } else if (item.path("construct").size() != floors) {
            reasons.add("各层户数与楼层数量不符");
        }
        Map<String, String> photoKinds = new LinkedHashMap<>();
        photoKinds.put("1", "单元");
        photoKinds.put("2", "电梯");
        photoKinds.put("3", "楼层");
        photoKinds.put("4", "户型");
        for (Map.Entry<String, String> kind : photoKinds.entrySet()) {
            boolean needed = !kind.getKey().equals("2") || lift != 0;
            if (needed && Data.where(item.path("images"), "type", kind.getKey()).isEmpty()) {
                reasons.add("缺少" + kind.getValue() + "照片");
            }
        }
        String desc = item.path("loudongName").asText("") + item.path("unitName").asText("");
        ObjectNode subtask = subtask("4", desc, task.path("unit").path("income").asInt(), item.path("images"), reasons, uploaded);
        subtask.put("loudongName", item.path("loudongName").asText(""));
        subtask.put("unitName", item.path("unitName").asText(""));
        subtask.put("liftNum", Math.max(lift, 0));
        subtask.put("floorNum", Math.max(floors, 0));
        ArrayNode perFloor = subtask.putArray("houseNumOfFloorList");
        for (JsonNode floor : item.path("construct")) {
            perFloor.addObject().put("floor", parse(floor.path("floor").asText())).put("num", parse(floor.path("house").asText()));
        }
        return subtask;
    }

    private static int parse(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- my tasks ----

    private static long reviewMillis() {
        return Long.getLong("stubserver.inspect.reviewSeconds", data().path("reviewSeconds").asLong()) * 1000;
    }

    /** 1 while the review is running, then 2 when the checks passed and 3 when they did not. */
    private static String status(JsonNode commit, JsonNode subtask) {
        if (System.currentTimeMillis() - commit.path("commitTime").asLong() < reviewMillis()) {
            return "1";
        }
        return subtask.path("invalidReason").asText().isEmpty() ? "2" : "3";
    }

    private static List<JsonNode> subtasks(JsonNode commit, String status) {
        return Data.filter(commit.path("subtasks"), subtask -> status.equals(status(commit, subtask)));
    }

    /** The time shown with a subtask: when it was submitted while pending, when it was reviewed after. */
    private static long shownTime(JsonNode commit, String status) {
        return commit.path("commitTime").asLong() + ("1".equals(status) ? 0 : reviewMillis());
    }

    private static List<ObjectNode> commits(Call call, String uid) {
        return call.store().list("inspect_commits", r -> r.path("uid").asText().equals(uid));
    }

    private Object finished(Call call) {
        Accounts.User user = call.requireLogin();
        String status = call.required("status");
        ObjectNode data = StubServer.JSON.createObjectNode();
        ArrayNode list = data.putArray("list");
        int total = 0;
        for (ObjectNode commit : commits(call, user.uid)) {
            List<JsonNode> subtasks = subtasks(commit, status);
            if (subtasks.isEmpty()) {
                continue;
            }
            ObjectNode item = list.addObject();
            item.put("groupId", commit.path("groupId").asText());
            item.put("buildingName", commit.path("buildingName").asText());
            item.put("buildingLogo", commit.path("buildingLogo").asText());
            item.put("commitSerialNo", commit.path("commitSerialNo").asText());
            item.put("applyTime", shownTime(commit, status));
            int income = 0;
            ArrayNode types = item.putArray("taskType");
            List<String> seen = new ArrayList<>();
            for (JsonNode subtask : subtasks) {
                income += subtask.path("income").asInt();
                if (!seen.contains(subtask.path("type").asText())) {
                    seen.add(subtask.path("type").asText());
                    types.add(Data.pick(subtask, "type", "typeName"));
                }
            }
            item.put("income", String.valueOf(income));
            total += income;
        }
        data.put("count", list.size());
        data.put("totalIncome", String.valueOf(total));
        return data;
    }

    private static ObjectNode ownCommit(Call call, String uid, String serialNo) {
        for (ObjectNode commit : commits(call, uid)) {
            if (commit.path("commitSerialNo").asText().equals(serialNo)) {
                return commit;
            }
        }
        throw new ApiError(1, "没有这次提交");
    }

    private Object finishedDetail(Call call) {
        Accounts.User user = call.requireLogin();
        String status = call.required("status");
        ObjectNode commit = ownCommit(call, user.uid, call.required("commitSerialNo"));
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode subtask : subtasks(commit, status)) {
            ObjectNode item = Data.pick(subtask, "taskId", "taskDesc", "type", "typeName", "income");
            item.put("applyTime", shownTime(commit, status));
            items.add(item);
        }
        return list(items);
    }

    /** The review of one turned-down subtask; a site-photo subtask gives one entry a photo. */
    private Object subtaskDetail(Call call) {
        Accounts.User user = call.requireLogin();
        String taskId = call.required("taskId");
        for (ObjectNode commit : commits(call, user.uid)) {
            for (JsonNode subtask : commit.path("subtasks")) {
                if (!subtask.path("taskId").asText().equals(taskId)) {
                    continue;
                }
                ObjectNode entry = Data.pick(subtask, "type", "invalidReason", "images", "corpName", "corpPhone", "corpFee",
                        "loudongName", "unitName", "unitNum", "liftNum", "floorNum", "houseNumOfFloorList");
                entry.put("typeName", subtask.path("taskDesc").asText());
                entry.put("applyTime", shownTime(commit, status(commit, subtask)));
                ArrayNode entries = StubServer.JSON.createArrayNode();
                if ("1".equals(subtask.path("type").asText())) {
                    for (JsonNode image : subtask.path("images")) {
                        ObjectNode perPhoto = entry.deepCopy();
                        perPhoto.putArray("images").add(image.deepCopy());
                        entries.add(perPhoto);
                    }
                } else {
                    entries.add(entry);
                }
                return entries;
            }
        }
        throw new ApiError(1, "没有这项任务");
    }
}
