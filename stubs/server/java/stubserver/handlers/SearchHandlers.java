/*
 * Part of the replacement API server (stubs/server): the search endpoints. Keyword
 * suggestions, the filtered building list, the map search (viewport), the district and subway-station
 * counts of the map, and the radar (distance) search. Everything is computed from the buildings of
 * core.json and the filters the app appends (&param=id, the vocabulary v6/building/condition/v620
 * hands out).
 */
package stubserver.handlers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.Call;
import stubserver.Catalog;
import stubserver.Data;
import stubserver.StubServer;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SearchHandlers implements StubServer.Endpoints {

    private static final String[] KEYWORD_FIELDS = {"name", "projName", "projAddress", "districtName", "circleName"};

    @Override
    public void register(StubServer server) {
        server.handle("v5/building/suggest", this::suggest);
        server.handle("v6/building/search/v620", this::search);
        server.handle("v6/building/map/search/blevel/v620", this::mapSearch);
        server.handle("v6/building/polemical/v620", this::districtCounts);
        server.handle("v6/building/count/subwayline", this::stationCounts);
        server.handle("v7/building/radar/search/v720", this::radar);
    }

    /** Buildings of the city whose name contains the keyword: {name, buildId, cityId, groupId, recommendRatio}. */
    private Object suggest(Call call) {
        String key = call.required("key").trim();
        ArrayNode list = StubServer.JSON.createArrayNode();
        for (JsonNode b : Catalog.buildings(call.cityId())) {
            if (Data.matches(b, key, "name", "projName")) {
                ObjectNode item = list.addObject();
                item.put("name", b.path("name").asText());
                item.put("buildId", b.path("buildId").asText());
                item.put("cityId", b.path("cityId").asText());
                item.put("groupId", b.path("groupId").asText());
                item.put("recommendRatio", b.path("recommend").asBoolean() ? "90" : "70");
            }
        }
        return list;
    }

    /** The list search: filters, keyword, sort, paging. No match: the city's recommended buildings, recommend "1". */
    private Object search(Call call) {
        List<JsonNode> found = filtered(call);
        String recommend = "0";
        if (found.isEmpty()) {
            found = Data.filter(Data.array(Catalog.buildings(call.cityId())), b -> b.path("recommend").asBoolean());
            recommend = "1";
        }
        return page(found, call, recommend);
    }

    /** The map search: the list search inside the map's viewport (flongitude/flatitude to slongitude/slatitude). */
    private Object mapSearch(Call call) {
        List<JsonNode> found = filtered(call);
        if (call.param("flongitude") != null && call.param("slongitude") != null) {
            double lon1 = call.doubleParam("flongitude", 0), lon2 = call.doubleParam("slongitude", 0);
            double lat1 = call.doubleParam("flatitude", 0), lat2 = call.doubleParam("slatitude", 0);
            found.removeIf(b -> !between(b.path("longitude").asDouble(), lon1, lon2)
                    || !between(b.path("latitude").asDouble(), lat1, lat2));
        }
        return page(found, call, "0");
    }

    /** Per district of the city: how many buildings pass the filters, at the district's centre. */
    private Object districtCounts(Call call) {
        List<JsonNode> found = filtered(call);
        JsonNode city = Catalog.city(call.cityId());
        ArrayNode districts = StubServer.JSON.createArrayNode();
        for (JsonNode district : city == null ? StubServer.JSON.createArrayNode() : city.path("districts")) {
            String id = district.path("id").asText();
            long count = found.stream().filter(b -> b.path("districtId").asText().equals(id)).count();
            if (count > 0) {
                ObjectNode item = districts.addObject();
                item.put("district", district.path("name").asText());
                item.put("districtId", district.path("id").asInt());
                item.put("cityId", city.path("id").asInt());
                item.put("count", count);
                item.put("latitude", district.path("lat").asText());
                item.put("longitude", district.path("lon").asText());
            }
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("total", String.valueOf(found.size()));
        data.set("data", districts);
        return data;
    }

    /** Per station of the chosen subway line (every line without subwayId): buildings that pass the filters there. */
    private Object stationCounts(Call call) {
        List<JsonNode> found = filtered(call);
        JsonNode city = Catalog.city(call.cityId());
        String lineId = call.param("subwayId");
        ArrayNode stations = StubServer.JSON.createArrayNode();
        int total = 0;
        for (JsonNode line : city == null ? StubServer.JSON.createArrayNode() : city.path("subways")) {
            if (lineId != null && !lineId.equals(line.path("id").asText())) {
                continue;
            }
            for (JsonNode station : line.path("stations")) {
                String id = station.path("id").asText();
                long count = found.stream().filter(b -> contains(b.path("stationIds"), id)).count();
                total += count;
                ObjectNode item = stations.addObject();
                item.put("count", String.valueOf(count));
                item.put("param", "stationId");
                item.put("stationName", station.path("name").asText());
                item.put("subLineId", id);
                item.put("stationLat", station.path("lat").asText());
                item.put("stationLon", station.path("lon").asText());
            }
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("resultList", stations);
        data.put("total", String.valueOf(total));
        return data;
    }

    /**
     * Buildings of the city within nearId of clongitude/clatitude (nearId in km below 100, else in
     * metres), nearest first, each with its distance; source 2 (a building's own map) leaves out groupId.
     */
    private Object radar(Call call) {
        double lon = call.doubleParam("clongitude", 0), lat = call.doubleParam("clatitude", 0);
        int near = call.intParam("nearId", 2);
        double radius = near < 100 ? near * 1000.0 : near;
        String self = "2".equals(call.param("source")) ? call.param("groupId") : null;
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode b : Catalog.buildings(call.cityId())) {
            double d = metres(lat, lon, b.path("latitude").asDouble(), b.path("longitude").asDouble());
            if (d <= radius && !b.path("groupId").asText().equals(self)) {
                ObjectNode item = Catalog.buildingItem(b);
                // RadarSearchModel reads the red-packet flag as a boolean
                item.put("redPakt", "1".equals(b.path("redPakt").asText()));
                // the radar shows it as it comes, so with its unit
                item.put("distance", Math.round(d) + "米");
                found.add(item);
            }
        }
        found.sort(Comparator.comparingLong(i -> Long.parseLong(i.path("distance").asText().replace("米", ""))));
        return Data.page(found, call);
    }

    // ---- filters ----

    /** The city's buildings that pass every filter of the request (and the keyword "key"), sorted by sortId. */
    static List<JsonNode> filtered(Call call) {
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode b : Catalog.buildings(call.cityId())) {
            if (passes(b, call)) {
                found.add(b);
            }
        }
        switch (call.param("sortId", "0")) {
            case "1":
                found.sort(Comparator.comparingInt(b -> b.path("unitPrice").asInt()));
                break;
            case "2":
                found.sort(Comparator.comparingInt((JsonNode b) -> b.path("unitPrice").asInt()).reversed());
                break;
            case "3":
                found.sort(Comparator.comparing((JsonNode b) -> b.path("openDate").asText()).reversed());
                break;
            default:
                break;
        }
        return found;
    }

    static boolean passes(JsonNode b, Call call) {
        return Data.matches(b, call.param("key"), KEYWORD_FIELDS)
                && same(b.path("districtId"), call.param("districtId"))
                && same(b.path("blockId"), call.param("blockId"))
                && same(b.path("loopLineId"), call.param("loopLineId"))
                && same(b.path("houseTypeId"), call.param("houseTypeId"))
                && listHas(b.path("subwayIds"), call.param("subwayId"))
                && listHas(b.path("stationIds"), call.param("stationId"))
                && listHas(b.path("featureIds"), call.param("featureId"))
                && rooms(b, call.param("huXingId"))
                && inRange(b.path("unitPrice").asDouble(), b.path("unitPrice").asDouble(), call.param("price"))
                && inRange(b.path("areaMin").asDouble(), b.path("areaMax").asDouble(), call.param("mianji"))
                && opens(b, call.param("openId"))
                && (!"1".equals(call.param("redPacket")) || b.path("redPacket").asBoolean())
                && (!"1".equals(call.param("zhixiao")) || b.path("zhixiao").asBoolean())
                && near(b, call);
    }

    /** No limit when the filter is absent or "0" (the "不限" item). */
    private static boolean unset(String value) {
        return value == null || "0".equals(value);
    }

    private static boolean same(JsonNode field, String value) {
        return unset(value) || field.asText().equals(value);
    }

    private static boolean listHas(JsonNode list, String value) {
        return unset(value) || contains(list, value);
    }

    private static boolean contains(JsonNode list, String value) {
        for (JsonNode item : list) {
            if (item.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** huXingId n: a layout with n rooms; 5 is "five or more". */
    private static boolean rooms(JsonNode b, String value) {
        if (unset(value)) {
            return true;
        }
        int wanted = Integer.parseInt(value);
        for (JsonNode r : b.path("rooms")) {
            if (r.asInt() == wanted || (wanted >= 5 && r.asInt() >= 5)) {
                return true;
            }
        }
        return false;
    }

    /** A "min-max" id ("100000-" open-ended) against the building's span [low, high]: they overlap. */
    private static boolean inRange(double low, double high, String range) {
        if (unset(range) || !range.contains("-")) {
            return true;
        }
        String[] parts = range.split("-", -1);
        double min = parts[0].isEmpty() ? Double.NEGATIVE_INFINITY : Double.parseDouble(parts[0]);
        double max = parts[1].isEmpty() ? Double.POSITIVE_INFINITY : Double.parseDouble(parts[1]);
        return high >= min && low <= max;
    }

    /** openId: the opening month is between fromMonth and toMonth months from now (the vocabulary's item). */
    private static boolean opens(JsonNode b, String openId) {
        if (unset(openId)) {
            return true;
        }
        JsonNode item = Data.find(Data.core().path("conditions").path("openBuilds"), "id", openId);
        if (item == null || b.path("openDate").asText().isEmpty()) {
            return false;
        }
        YearMonth open = YearMonth.from(LocalDate.parse(b.path("openDate").asText()));
        YearMonth now = YearMonth.now();
        return !open.isBefore(now.plusMonths(item.path("fromMonth").asInt()))
                && !open.isAfter(now.plusMonths(item.path("toMonth").asInt()));
    }

    /** nearId (metres) around clongitude/clatitude, the "附近" filter. */
    private static boolean near(JsonNode b, Call call) {
        String nearId = call.param("nearId");
        if (unset(nearId) || call.param("clongitude") == null || call.param("clatitude") == null) {
            return true;
        }
        return metres(call.doubleParam("clatitude", 0), call.doubleParam("clongitude", 0),
                b.path("latitude").asDouble(), b.path("longitude").asDouble()) <= Double.parseDouble(nearId);
    }

    private static boolean between(double v, double a, double b) {
        return v >= Math.min(a, b) && v <= Math.max(a, b);
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static ObjectNode page(List<JsonNode> buildings, Call call, String recommend) {
        List<ObjectNode> items = new ArrayList<>();
        for (JsonNode b : buildings) {
            items.add(Catalog.buildingItem(b));
        }
        ObjectNode page = Data.page(items, call);
        page.put("recommend", recommend);
        return page;
    }
}
