/*
 * Part of the replacement API server (stubs/server): the shared catalogue of the core data file
 * (stubserver/core.json) that several screens show: cities with districts, blocks, subway lines and
 * loop lines; the filter vocabulary; buildings with layouts and pictures; news, guides, house-show
 * lines. Read-only: copy a node before changing it.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

public final class Catalog {

    /** The fields of a building in a list (BuildSearchModel.BuildSearchData and the ad/home items). */
    public static final String[] BUILDING_ITEM_FIELDS = {"latitude", "longitude", "name", "cityId", "buildId", "groupId",
            "priceDesc", "refPrice", "status", "huxingUrl", "kftDate", "phonrPrefix", "projAddress", "circleName",
            "districtName", "picUrl", "projName", "projTypeDescs", "phone", "projGroupType", "projGroupTypeDesc",
            "layOutTypes", "discount", "saleStatus", "redPakt", "priceType", "recommendMsg", "redPaktTag", "zhixiaoTag",
            "rentStatus"};

    private Catalog() {
    }

    public static List<JsonNode> cities() {
        return Data.list(Data.core().path("cities"));
    }

    public static JsonNode city(String cityId) {
        return Data.find(Data.core().path("cities"), "id", cityId);
    }

    /** The city's buildings; every building when cityId is null. */
    public static List<JsonNode> buildings(String cityId) {
        JsonNode all = Data.core().path("buildings");
        return cityId == null ? Data.list(all) : Data.where(all, "cityId", cityId);
    }

    public static JsonNode building(String groupId) {
        return Data.find(Data.core().path("buildings"), "groupId", groupId);
    }

    public static JsonNode buildingByBuildId(String buildId) {
        return Data.find(Data.core().path("buildings"), "buildId", buildId);
    }

    /** A building as a list item: just the list fields. */
    public static ObjectNode buildingItem(JsonNode building) {
        return Data.pick(building, BUILDING_ITEM_FIELDS);
    }

    /** The city's news, newest first as in the file. */
    public static List<JsonNode> news(String cityId) {
        return cityId == null ? Data.list(Data.core().path("news")) : Data.where(Data.core().path("news"), "cityId", cityId);
    }

    public static JsonNode newsItem(String newsId) {
        return Data.find(Data.core().path("news"), "newsId", newsId);
    }

    public static List<JsonNode> guides(String cityId) {
        return Data.where(Data.core().path("guides"), "cityId", cityId);
    }

    /** The city's house-show lines (each names its buildings by groupIds). */
    public static List<JsonNode> lines(String cityId) {
        return Data.where(Data.core().path("lines"), "cityId", cityId);
    }

    /** True when an entry with a "cityIds" list names the city (an entry without the list is for every city). */
    public static boolean forCity(JsonNode entry, String cityId) {
        if (!entry.has("cityIds")) {
            return true;
        }
        for (JsonNode id : entry.get("cityIds")) {
            if (id.asText().equals(cityId)) {
                return true;
            }
        }
        return false;
    }
}
