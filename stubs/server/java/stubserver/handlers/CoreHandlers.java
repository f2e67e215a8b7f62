/*
 * Part of the replacement API server (stubs/server): the core endpoints. Tokens and the two logins
 * (SMS code, web login page), and what the app asks for at its start: cities, search conditions,
 * ads, events, version and patch checks, the home page, loan rates and rules, push binding and the
 * analytics log. Answers are computed from stubserver/core.json and the request.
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
import stubserver.Reply;
import stubserver.StubServer;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CoreHandlers implements StubServer.Endpoints {

    private static final String[] CITY_FIELDS = {"id", "name", "initial", "jp", "secHouseStat", "secHouseUrl", "isUnion",
            "hasCaiPanTasks"};

    @Override
    public void register(StubServer server) {
        // tokens
        server.handle("v4/commons/access_token", this::accessToken);
        server.handle("v4/commons/refresh_token", this::refreshToken);
        // login by SMS code
        server.handle("v4/user/sendcode", this::sendCode);
        server.handle("v4/user/submit", this::submitCode);
        server.handle("v4/user/login", this::loginByCookies);
        // login by the web page
        server.handle("v6/android/getLoginURL", this::loginUrl);
        server.handle("login/captchaLogin", this::loginPage);
        server.handle("myaccount", call -> Reply.html(page("我的账号", "<p>已登录</p>")));
        server.handle("v6/user/login/uid", this::loginByCookies);
        server.handle("v4/meplus/merge", this::merge);
        // start
        server.handle("v6/city/list", this::cityList);
        server.handle("v6/building/condition/v620", this::conditions);
        server.handle("v6/advertise/list", this::ads);
        server.handle("v6/advertise/pv", this::adImpression);
        server.handle("commons/activity", this::popupAd);
        server.handle("v6/app_patch/check", this::appPatch);
        server.handle("commons/versions/check", this::versionCheck);
        server.handle("v6/event/list", this::events);
        server.handle("v6/event/check", this::eventCheck);
        server.handle("v6/event/replace/record", this::eventRecord);
        server.handle("v6/caipan/city_status", this::inspectStatus);
        server.handle("v7/homepage/operation_location", this::homeOperations);
        server.handle("v7/homepage/menu_list", this::homeMenu);
        server.handle("v7/homepage/recommend_list", this::homeRecommend);
        server.handle("v7/homepage/searchword", this::searchWord);
        server.handle("v7/loan_calculate/rate_history", this::rateHistory);
        server.handle("v7/loan_calculate/base_info", this::loanRules);
        server.handle("v4/push/info/android", this::pushBind);
        server.handle("server/log", this::log);
    }

    // ---- tokens ----

    private void checkApp(Call call) {
        JsonNode app = Data.core().path("app");
        if (!app.path("app_id").asText().equals(call.param("app_id"))
                || !app.path("secret_key").asText().equals(call.param("secret_key"))) {
            // 1 is what the token service reads as "try again"
            throw new ApiError(1, "app_id 或 secret_key 错误");
        }
    }

    /** LoginAndRegistedModel: {uid, access_token, nick_name, expire_in}. */
    private ObjectNode authorize(Accounts.User user) {
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("uid", user.uid);
        data.put("access_token", user.token());
        data.put("nick_name", user.nickName);
        data.put("expire_in", user.expireIn());
        return data;
    }

    private Object accessToken(Call call) {
        checkApp(call);
        return authorize(call.accounts().guest(call.param("device_token")));
    }

    private Object refreshToken(Call call) {
        checkApp(call);
        Accounts.User user = call.accounts().refresh(call.param("access_token", ""));
        if (user == null) {
            throw new ApiError(1, "access_token 无效");
        }
        return authorize(user);
    }

    // ---- logins ----

    private Object sendCode(Call call) {
        String code = call.accounts().sendCode(call.param("phone"));
        if (code == null) {
            return Reply.error(1, "请输入正确的手机号").put("type", 1);
        }
        return Reply.ok(null).put("type", 0);
    }

    private Object submitCode(Call call) {
        Map<String, String> cookies = call.accounts().checkCode(call.param("phone"), call.param("code"));
        if (cookies == null) {
            return Reply.error(1, "验证码错误").put("type", 1);
        }
        return Reply.ok(cookies).put("type", 0);
    }

    /** v4/user/login and v6/user/login/uid: the login cookies in the Cookie header -> the user's token. */
    private Object loginByCookies(Call call) {
        Accounts.User user = call.accounts().loginByCookies(call.cookies());
        if (user == null) {
            throw new ApiError(1, "登录失败，请重新登录");
        }
        return call.accounts().toJson(user);
    }

    /** The login page on the login host beside the API host (newhouse-api.X -> login.X). */
    private Object loginUrl(Call call) {
        String host = call.host();
        String domain = host.contains(".") ? host.substring(host.indexOf('.') + 1) : host;
        return "http://login." + domain + "/login/captchaLogin?shown=0";
    }

    /**
     * The web login page: a phone and a code; "获取验证码" sends the code, "登录" checks it, sets the
     * login cookies and goes on to /myaccount on the same host (the app's verify marker).
     */
    private Object loginPage(Call call) {
        String phone = call.param("phone", "");
        String action = call.param("action", "");
        String note = "";
        if ("sendcode".equals(action)) {
            note = call.accounts().sendCode(phone) != null ? "验证码已发送" : "请输入正确的手机号";
        } else if ("login".equals(action)) {
            Map<String, String> cookies = call.accounts().checkCode(phone, call.param("code"));
            if (cookies != null) {
                Reply reply = Reply.redirect("http://" + call.host() + "/myaccount");
                cookies.forEach((name, value) -> reply.header("Set-Cookie", name + "=" + value + "; Path=/"));
                return reply;
            }
            note = "验证码错误";
        }
        return Reply.html(page("登录", "<form method=\"post\" action=\"/login/captchaLogin\">"
                + "<p>" + note + "</p>"
                + "<p>手机号 <input name=\"phone\" value=\"" + phone.replaceAll("[^0-9]", "") + "\"></p>"
                + "<p><button name=\"action\" value=\"sendcode\">获取验证码</button></p>"
                + "<p>验证码 <input name=\"code\"></p>"
                + "<p><button name=\"action\" value=\"login\">登录</button></p></form>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    /** A guest's saved posts go to the user he logged in as. */
    private Object merge(Call call) {
        Accounts.User user = call.requireLogin();
        String fromUid = call.param("fromUid");
        if (fromUid != null && !fromUid.equals(user.uid)) {
            call.store().mergeUid(fromUid, user.uid);
        }
        return null;
    }

    // ---- cities and search conditions ----

    private Object cityList(Call call) {
        ArrayNode cities = StubServer.JSON.createArrayNode();
        for (JsonNode city : Catalog.cities()) {
            cities.add(Data.pick(city, CITY_FIELDS));
        }
        return cities;
    }

    private JsonNode requireCity(Call call) {
        JsonNode city = Catalog.city(call.cityId());
        if (city == null) {
            throw new ApiError(1, "城市不存在");
        }
        return city;
    }

    private static ObjectNode condition(String id, String name, String param) {
        ObjectNode node = StubServer.JSON.createObjectNode();
        node.put("id", id);
        node.put("name", name);
        if (param != null) {
            node.put("param", param);
        }
        return node;
    }

    /** A list of conditions, each sent as &param=id; "不限" (id 0) first when noLimit. */
    private static ArrayNode conditions(JsonNode items, String param, boolean noLimit) {
        ArrayNode list = StubServer.JSON.createArrayNode();
        if (noLimit) {
            list.add(condition("0", "不限", null));
        }
        for (JsonNode item : items) {
            ObjectNode node = condition(item.path("id").asText(), item.path("name").asText(), item.path("param").asText(param));
            if (item.has("lat")) {
                node.put("lat", item.get("lat").asText());
                node.put("lon", item.get("lon").asText());
            }
            list.add(node);
        }
        return list;
    }

    /**
     * The filter vocabulary of a city (each item {id, name, param}; the app appends &param=id to its
     * search URLs). With a keyword, only the districts and subway lines of the buildings that match it.
     */
    private Object conditions(Call call) {
        JsonNode city = requireCity(call);
        JsonNode vocabulary = Data.core().path("conditions");
        String key = call.param("key");
        List<JsonNode> matching = Data.filter(Data.array(Catalog.buildings(city.path("id").asText())),
                b -> Data.matches(b, key, "name", "projName", "projAddress", "districtName", "circleName"));
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("nears", conditions(vocabulary.path("nears"), "nearId", false));
        ArrayNode districts = StubServer.JSON.createArrayNode();
        for (JsonNode district : city.path("districts")) {
            if (key == null || matching.stream().anyMatch(b -> b.path("districtId").asText().equals(district.path("id").asText()))) {
                ObjectNode node = condition(district.path("id").asText(), district.path("name").asText(), "districtId");
                node.put("lat", district.path("lat").asText());
                node.put("lon", district.path("lon").asText());
                node.set("subConditions", conditions(district.path("blocks"), "blockId", true));
                districts.add(node);
            }
        }
        data.set("districts", districts);
        ArrayNode subway = StubServer.JSON.createArrayNode();
        for (JsonNode line : city.path("subways")) {
            if (key == null || matching.stream().anyMatch(b -> contains(b.path("subwayIds"), line.path("id").asText()))) {
                ObjectNode node = condition(line.path("id").asText(), line.path("name").asText(), "subwayId");
                node.set("station", conditions(line.path("stations"), "stationId", true));
                subway.add(node);
            }
        }
        // the app reads loopLines as the subway lines (each with its station list) and subway as the ring roads
        data.set("loopLines", subway);
        data.set("subway", conditions(city.path("loopLines"), "loopLineId", false));
        data.set("prices", conditions(city.has("prices") ? city.get("prices") : vocabulary.path("prices"), "price", true));
        data.set("houseTypes", conditions(vocabulary.path("houseTypes"), "houseTypeId", true));
        data.set("huXingTypes", conditions(vocabulary.path("huXingTypes"), "huXingId", false));
        data.set("featureTypes", conditions(vocabulary.path("featureTypes"), "featureId", false));
        data.set("openBuilds", conditions(vocabulary.path("openBuilds"), "openId", false));
        data.set("mianji", conditions(vocabulary.path("mianji"), "mianji", false));
        data.set("sortTypes", conditions(vocabulary.path("sortTypes"), "sortId", false));
        data.set("recommand", conditions(vocabulary.path("recommand"), null, false));
        return data;
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode item : array) {
            if (item.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- ads, pop-ups, events ----

    private String impressionUrl(Call call, JsonNode ad) {
        return "http://" + call.host() + "/v6/advertise/pv?adId=" + ad.path("adId").asText();
    }

    /**
     * page 1001: the splash ads of the city as parallel arrays {picUrl[], url[], title[], ad_pv[]};
     * 1003: the city's building ad {build, buildId, cityId, type, url, ad_pv}; 1005: its news ad
     * (a news list item). No ad for the city: data null.
     */
    private Object ads(Call call) {
        String page = call.required("page");
        String cityId = call.cityId();
        List<JsonNode> ads = Data.filter(Data.core().path("ads"),
                ad -> ad.path("page").asText().equals(page) && Catalog.forCity(ad, cityId));
        switch (page) {
            case "1001": {
                if (ads.isEmpty()) {
                    return null;
                }
                ObjectNode data = StubServer.JSON.createObjectNode();
                ArrayNode pics = data.putArray("picUrl");
                ArrayNode urls = data.putArray("url");
                ArrayNode titles = data.putArray("title");
                ArrayNode pvs = data.putArray("ad_pv");
                for (JsonNode ad : ads) {
                    pics.add(ad.path("picUrl").asText());
                    urls.add(ad.path("url").asText());
                    titles.add(ad.path("title").asText());
                    pvs.add(impressionUrl(call, ad));
                }
                return data;
            }
            case "1003": {
                for (JsonNode ad : ads) {
                    JsonNode building = Catalog.building(ad.path("groupId").asText());
                    if (building != null) {
                        ObjectNode data = StubServer.JSON.createObjectNode();
                        data.set("build", Catalog.buildingItem(building));
                        data.put("buildId", building.path("buildId").asInt());
                        data.put("cityId", building.path("cityId").asInt());
                        data.put("type", ad.path("type").asInt());
                        data.put("url", ad.path("url").asText());
                        data.put("ad_pv", impressionUrl(call, ad));
                        return data;
                    }
                }
                return null;
            }
            case "1005": {
                for (JsonNode ad : ads) {
                    JsonNode news = Catalog.newsItem(ad.path("newsId").asText());
                    if (news != null) {
                        ObjectNode data = Data.pick(news, "newsId", "title", "picUrl", "url", "source", "pubDate");
                        data.put("ad_pv", impressionUrl(call, ad));
                        return data;
                    }
                }
                return null;
            }
            default:
                throw new ApiError(1, "广告位不存在");
        }
    }

    /** An ad impression ping (the ad_pv URLs). */
    private Object adImpression(Call call) {
        ObjectNode record = StubServer.JSON.createObjectNode();
        record.put("adId", call.required("adId"));
        record.put("device_token", call.param("device_token"));
        call.store().add("adImpressions", null, record);
        return null;
    }

    /** The city's pop-up ad {activeUrl, loginRequired, timestamp}; none: an empty object. */
    private Object popupAd(Call call) {
        for (JsonNode popup : Data.core().path("popups")) {
            if (Catalog.forCity(popup, call.cityId())) {
                return Data.pick(popup, "activeUrl", "loginRequired", "timestamp");
            }
        }
        return StubServer.JSON.createObjectNode();
    }

    /** The events of the request's city. */
    private Object events(Call call) {
        ArrayNode events = StubServer.JSON.createArrayNode();
        for (JsonNode event : Data.core().path("events")) {
            if (Catalog.forCity(event, call.cityId())) {
                events.add(Data.pick(event, "id", "eventTypeId", "tarUser", "eventTitle", "eventContent", "eventUrl"));
            }
        }
        return events;
    }

    /** Whether the record is of the viewer: the user of the token, else the device (with no user). */
    private static boolean sameViewer(JsonNode record, Accounts.User user, Call call) {
        return user != null ? user.uid.equals(record.path("uid").asText(null))
                : record.path("uid").isNull() && record.path("device_token").asText().equals(call.param("device_token", ""));
    }

    private static JsonNode requireEvent(Call call) {
        JsonNode event = Data.find(Data.core().path("events"), "id", call.param("eventId"));
        if (event == null) {
            throw new ApiError(1, "活动不存在");
        }
        return event;
    }

    /** "0": the event's pop-up was not shown to this viewer yet; "1": it was. */
    private Object eventCheck(Call call) {
        String eventId = requireEvent(call).path("id").asText();
        Accounts.User user = call.user();
        boolean shown = !call.store().list("eventPops",
                r -> r.path("eventId").asText().equals(eventId) && sameViewer(r, user, call)).isEmpty();
        return shown ? "1" : "0";
    }

    private Object eventRecord(Call call) {
        ObjectNode record = StubServer.JSON.createObjectNode();
        Accounts.User user = call.user();
        record.put("eventId", requireEvent(call).path("id").asText());
        record.put("uid", user == null ? null : user.uid);
        record.put("device_token", call.param("device_token", ""));
        call.store().add("eventPops", null, record);
        return null;
    }

    // ---- checks ----

    /** Compares dotted versions numerically ("4.1.10" > "4.1.2"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseOr0(x[i]) : 0;
            int q = i < y.length ? parseOr0(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseOr0(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {newVersion, url, description, strict}: a new version when the app's is older than the latest. */
    private Object versionCheck(Call call) {
        JsonNode app = Data.core().path("app");
        String version = call.param("appVersion", call.param("app_version", "0"));
        ObjectNode data = StubServer.JSON.createObjectNode();
        boolean newer = compareVersions(version, app.path("latestVersion").asText()) < 0;
        data.put("newVersion", newer);
        data.put("version", app.path("latestVersion").asText());
        data.put("url", newer ? app.path("downloadUrl").asText() : "");
        data.put("description", newer ? app.path("description").asText() : "");
        data.put("strict", newer && app.path("strict").asBoolean());
        return data;
    }

    /**
     * {status, code, patchId, data}: status 1 with the newest patch for the app's version whose id is
     * above the one the app has; status 0 (no patch) otherwise.
     */
    private Object appPatch(Call call) {
        String version = call.param("app_version", "");
        int have = call.intParam("patchId", 0);
        JsonNode best = null;
        for (JsonNode patch : Data.core().path("app").path("patches")) {
            if (patch.path("appVersion").asText().equals(version) && patch.path("patchId").asInt() > have
                    && (best == null || patch.path("patchId").asInt() > best.path("patchId").asInt())) {
                best = patch;
            }
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("status", best == null ? 0 : 1);
        data.put("code", 0);
        data.put("patchId", best == null ? String.valueOf(have) : best.path("patchId").asText());
        data.put("data", best == null ? "" : best.path("data").asText());
        return data;
    }

    /** [{city_id, exist}] for the request's city: whether it has inspect tasks. */
    private Object inspectStatus(Call call) {
        JsonNode city = requireCity(call);
        ObjectNode status = StubServer.JSON.createObjectNode();
        status.put("city_id", city.path("id").asText());
        status.put("exist", city.path("inspect").asInt());
        return StubServer.JSON.createArrayNode().add(status);
    }

    // ---- home page ----

    /** The city's operation slots {topic, focusFirst, picAd, activity (activityLimit), specialTag, funcList}. */
    private Object homeOperations(Call call) {
        String cityId = requireCity(call).path("id").asText();
        int activityLimit = call.intParam("activityLimit", Integer.MAX_VALUE);
        ObjectNode data = StubServer.JSON.createObjectNode();
        for (String slot : new String[]{"topic", "focusFirst", "picAd", "activity", "specialTag", "funcList"}) {
            data.putArray(slot);
        }
        for (JsonNode op : Data.core().path("operations")) {
            String slot = op.path("slot").asText();
            if (data.has(slot) && Catalog.forCity(op, cityId)
                    && !(slot.equals("activity") && data.get(slot).size() >= activityLimit)) {
                ObjectNode item = op.deepCopy();
                item.remove("slot");
                item.remove("cityIds");
                ((ArrayNode) data.get(slot)).add(item);
            }
        }
        return data;
    }

    /** The function menu: the short one for an affiliated city (isUnion 1), else all; by sortId. */
    private Object homeMenu(Call call) {
        JsonNode city = requireCity(call);
        boolean union = "1".equals(city.path("isUnion").asText());
        List<JsonNode> items = Data.filter(Data.core().path("menu"), m -> !union || m.path("union").asBoolean());
        items.sort(Comparator.comparingInt(m -> m.path("sortId").asInt()));
        ArrayNode menu = StubServer.JSON.createArrayNode();
        for (JsonNode item : items) {
            ObjectNode entry = Data.pick(item, "id", "typeId", "name", "openType", "url", "currentPicUrl", "defaultPicUrl", "sortId");
            entry.put("cityId", city.path("id").asInt());
            menu.add(entry);
        }
        return menu;
    }

    /** The home feed of a city: recommended buildings, news, guides, house-show lines, one operation slot. */
    private Object homeRecommend(Call call) {
        String cityId = requireCity(call).path("id").asText();
        ObjectNode data = StubServer.JSON.createObjectNode();
        ArrayNode projects = data.putArray("projectList");
        for (JsonNode b : Catalog.buildings(cityId)) {
            if (b.path("recommend").asBoolean()) {
                ObjectNode item = Data.pick(b, "groupId", "cityId", "projName", "priceDesc", "districtName", "circleName",
                        "kftDate", "discount", "saleStatus", "phonrPrefix", "phone", "zhixiaoTag", "rentStatus", "projTypeDescs", "picUrl");
                item.put("discountTag", b.path("discount").asText());
                item.put("redPacketTag", b.path("redPaktTag").asText());
                projects.add(item);
            }
        }
        ArrayNode news = data.putArray("newsList");
        for (JsonNode n : Catalog.news(cityId)) {
            if (news.size() < 3) {
                news.add(Data.pick(n, "newsId", "title", "summary", "picUrl", "typeName"));
            }
        }
        ArrayNode guides = data.putArray("guideList");
        for (JsonNode g : Catalog.guides(cityId)) {
            guides.add(Data.pick(g, "guideId", "title", "summary", "picUrl", "tags"));
        }
        ArrayNode lines = data.putArray("houseLookingList");
        for (JsonNode line : Catalog.lines(cityId)) {
            ObjectNode item = Data.pick(line, "lineId", "cityId", "title", "lineDesc");
            ArrayNode projectsOfLine = item.putArray("zebraProjectList");
            for (JsonNode groupId : line.path("groupIds")) {
                JsonNode b = Catalog.building(groupId.asText());
                if (b != null) {
                    ObjectNode p = Data.pick(b, "groupId", "cityId", "projName");
                    p.put("lat", b.path("latitude").asText());
                    p.put("lng", b.path("longitude").asText());
                    projectsOfLine.add(p);
                }
            }
            lines.add(item);
        }
        for (JsonNode op : Data.core().path("operations")) {
            if (op.path("slot").asText().equals("operationLocation") && Catalog.forCity(op, cityId)) {
                data.set("operationLocation", Data.pick(op, "type", "data"));
                break;
            }
        }
        return data;
    }

    /** {searchword}: the city's hint for the search box (SearchHintData takes no other field). */
    private Object searchWord(Call call) {
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("searchword", requireCity(call).path("searchword").asText());
        return data;
    }

    // ---- loans ----

    /** A rate history newest first, as the app reads it: its first entry is the current rate. */
    private static ArrayNode newestFirst(JsonNode history) {
        List<JsonNode> rates = Data.list(history);
        rates.sort(Comparator.comparingLong((JsonNode rate) -> rate.path("sendTime").asLong()).reversed());
        return Data.array(rates);
    }

    /**
     * {business, businessList, provide, provideList, rateVersion}; an app that already has the
     * current rateVersion gets only {rateVersion} and keeps the rates it saved.
     */
    private Object rateHistory(Call call) {
        JsonNode rates = Data.core().path("rates");
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("rateVersion", rates.path("rateVersion").asText());
        if (!rates.path("rateVersion").asText().equals(call.param("rateVersion"))) {
            ArrayNode business = newestFirst(rates.path("business"));
            ArrayNode provide = newestFirst(rates.path("provide"));
            data.set("business", business.get(0));
            data.set("businessList", business);
            data.set("provide", provide.get(0));
            data.set("provideList", provide);
        }
        return data;
    }

    /** The city's bank rules and provident-fund rules. */
    private Object loanRules(Call call) {
        String cityId = requireCity(call).path("id").asText();
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("defaultBankList", Data.array(Data.where(Data.core().path("banks"), "cityId", cityId)));
        data.set("providentFundList", Data.array(Data.where(Data.core().path("providentFunds"), "cityId", cityId)));
        return data;
    }

    // ---- push binding and the analytics log ----

    /** Binds a device for pushes (one binding a device, the last one wins). */
    private Object pushBind(Call call) {
        Accounts.User user = call.user();
        String device = call.required("device_token");
        ObjectNode record = StubServer.JSON.createObjectNode();
        record.put("device_token", device);
        record.put("uid", user == null ? null : user.uid);
        record.put("cityId", call.param("cityId"));
        record.put("pVersion", call.param("pVersion"));
        record.put("login", call.param("login"));
        call.store().remove("pushBindings", r -> r.path("device_token").asText().equals(device));
        call.store().add("pushBindings", null, record);
        return null;
    }

    /** The click and refer log (log=<json>), kept as "logs". */
    private Object log(Call call) {
        JsonNode log = call.jsonParam("log");
        ObjectNode record = StubServer.JSON.createObjectNode();
        record.set("log", log);
        record.put("device_token", call.param("device_token"));
        call.store().add("logs", null, record);
        return null;
    }
}
