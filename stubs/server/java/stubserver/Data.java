/*
 * Part of the replacement API server (stubs/server): the data files (stubserver/<name>.json on the
 * class path, one an area) and the helpers that compute answers from them: look-ups by field,
 * keyword match, paging, and copies with only the fields a strict model class takes.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class Data {

    private static final Map<String, JsonNode> FILES = new ConcurrentHashMap<>();

    private Data() {
    }

    /** The data file stubserver/<name>.json, read once. Treat it as read-only: copy before changing. */
    public static JsonNode file(String name) {
        return FILES.computeIfAbsent(name, n -> {
            try (InputStream in = Data.class.getResourceAsStream("/stubserver/" + n + ".json")) {
                if (in == null) {
                    throw new IllegalStateException("no data file stubserver/" + n + ".json");
                }
                return StubServer.JSON.readTree(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** The core data file (cities, buildings, news, ads, menus, rates...). */
    public static JsonNode core() {
        return file("core");
    }

    /** The items of an array as a list (empty for a missing node). */
    public static List<JsonNode> list(JsonNode array) {
        List<JsonNode> items = new ArrayList<>();
        array.forEach(items::add);
        return items;
    }

    /** The items whose field, read as text, equals value. */
    public static List<JsonNode> where(JsonNode array, String field, String value) {
        return filter(array, item -> value != null && value.equals(item.path(field).asText(null)));
    }

    public static List<JsonNode> filter(JsonNode array, Predicate<JsonNode> test) {
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode item : array) {
            if (test.test(item)) {
                items.add(item);
            }
        }
        return items;
    }

    /** The first item whose field equals value; null when none. */
    public static JsonNode find(JsonNode array, String field, String value) {
        List<JsonNode> items = where(array, field, value);
        return items.isEmpty() ? null : items.get(0);
    }

    /** True when the keyword (case and spaces aside) occurs in one of the item's text fields. */
    public static boolean matches(JsonNode item, String keyword, String... fields) {
        if (keyword == null || keyword.isBlank()) {
            return true;
        }
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        for (String field : fields) {
            if (item.path(field).asText("").toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the item with just these fields (for model classes that refuse unknown fields). */
    public static ObjectNode pick(JsonNode item, String... fields) {
        ObjectNode copy = StubServer.JSON.createObjectNode();
        for (String field : fields) {
            if (item.has(field)) {
                copy.set(field, item.get(field).deepCopy());
            }
        }
        return copy;
    }

    /** A page in the app's paging shape: {pageNo, pageSize, total, totalPage, hasNext, data:[...]}. */
    public static ObjectNode page(List<? extends JsonNode> items, int pageNo, int pageSize) {
        int size = Math.max(1, pageSize);
        int no = Math.max(1, pageNo);
        int total = items.size();
        int totalPage = (total + size - 1) / size;
        ArrayNode data = StubServer.JSON.createArrayNode();
        for (int i = (no - 1) * size; i < Math.min(total, no * size); i++) {
            data.add(items.get(i));
        }
        ObjectNode page = StubServer.JSON.createObjectNode();
        page.put("pageNo", no);
        page.put("pageSize", size);
        page.put("total", total);
        page.put("totalPage", totalPage);
        page.put("hasNext", no < totalPage);
        page.set("data", data);
        return page;
    }

    /** A page by the request's pageNo and pageSize (1 and 10 when absent). */
    public static ObjectNode page(List<? extends JsonNode> items, Call call) {
        return page(items, call.intParam("pageNo", 1), call.intParam("pageSize", 10));
    }

    public static ArrayNode array(List<? extends JsonNode> items) {
        ArrayNode array = StubServer.JSON.createArrayNode();
        array.addAll(items);
        return array;
    }
}
