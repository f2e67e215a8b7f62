/*
 * Part of the replacement API server (stubs/server): one request as the handlers see it. Query and
 * body parameters are merged (the body after the query; the last occurrence of a name wins), read
 * leniently the way the app writes them: a leading '&', values that are not URL-encoded, raw JSON
 * values (data=..., log=..., msg=...) and multipart form fields with their files.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Call {

    /** A file part of a multipart upload. */
    public static class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final StubServer server;
    private final String method;
    private final String host;
    private final String rawPath;
    private final String path;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> cookies = new LinkedHashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final String body;

    Call(StubServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        String h = uri.getHost() != null ? uri.getHost() : hostHeader != null ? hostHeader : "";
        this.host = h.contains(":") ? h.substring(0, h.indexOf(':')) : h;
        this.rawPath = uri.getRawPath() == null ? "/" : uri.getRawPath();
        this.path = decode(rawPath, false).replaceAll("^/+", "");
        parseForm(uri.getRawQuery(), query);
        params.putAll(query);
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            Multipart.parse(bytes, contentType, params, uploads);
            this.body = "";
        } else {
            this.body = new String(bytes, StandardCharsets.UTF_8);
            parseForm(new String(bytes, StandardCharsets.ISO_8859_1), params);
        }
        String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookieHeader != null) {
            for (String pair : cookieHeader.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    public String method() {
        return method;
    }

    /** The request's host name, without the port ("newhouse-api.site.example"). */
    public String host() {
        return host;
    }

    /** The path without the leading slash ("v6/city/list"). */
    public String path() {
        return path;
    }

    String rawPath() {
        return rawPath;
    }

    /** The raw body (empty for multipart). */
    public String body() {
        return body;
    }

    /** A parameter from the query or the body; null when absent, empty, or the app's literal "null". */
    public String param(String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() || "null".equals(value) ? null : value;
    }

    public String param(String name, String fallback) {
        String value = param(name);
        return value == null ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        String value = param(name);
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double doubleParam(String name, double fallback) {
        String value = param(name);
        try {
            return value == null ? fallback : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A parameter that must be there: an error envelope (code 1) otherwise. */
    public String required(String name) {
        String value = param(name);
        if (value == null) {
            throw new ApiError(1, "缺少参数 " + name);
        }
        return value;
    }

    /** A raw JSON parameter (data=..., log=...): an error envelope (code 1) when absent or not JSON. */
    public JsonNode jsonParam(String name) {
        try {
            return StubServer.JSON.readTree(required(name));
        } catch (IOException e) {
            throw new ApiError(1, "参数 " + name + " 不是 JSON");
        }
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public Map<String, String> cookies() {
        return Collections.unmodifiableMap(cookies);
    }

    public List<Upload> uploads() {
        return uploads;
    }

    /** The city the request is about: cityId, else the common parameter ctCityId. */
    public String cityId() {
        return param("cityId", param("ctCityId"));
    }

    /**
     * The user whose access_token the request carries (query or body); null without a token. A token
     * this server never gave out is a bad token: error envelope 2000.
     */
    public Accounts.User user() {
        String token = param("access_token");
        if (token == null) {
            return null;
        }
        Accounts.User user = server.accounts().byToken(token);
        if (user == null) {
            throw new ApiError(Accounts.BAD_TOKEN, "登录已失效，请重新登录");
        }
        return user;
    }

    /** The token's user, guest or logged in; error envelope 2000 without a valid token. */
    public Accounts.User requireUser() {
        Accounts.User user = user();
        if (user == null) {
            throw new ApiError(Accounts.BAD_TOKEN, "请先登录");
        }
        return user;
    }

    /** The token's user, who must have logged in with a phone; error envelope 2000 otherwise. */
    public Accounts.User requireLogin() {
        Accounts.User user = requireUser();
        if (user.phone == null) {
            throw new ApiError(Accounts.BAD_TOKEN, "请先登录");
        }
        return user;
    }

    public Accounts accounts() {
        return server.accounts();
    }

    public Store store() {
        return server.store();
    }

    ObjectNode describe() {
        return StubServer.describe(method, host, path, query, body, params, uploads);
    }

    /**
     * Splits a query or form body, given one char per byte, into names and values: pieces split on '&', a value that starts
     * with '{' or '[' runs to its closing bracket and is kept as it is (raw JSON), other values are
     * percent-decoded as UTF-8 with '+' as a space; a '%' that starts no escape stays.
     */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        int i = 0;
        int n = text.length();
        while (i < n) {
            int eq = text.indexOf('=', i);
            int amp = text.indexOf('&', i);
            if (amp < 0) {
                amp = n;
            }
            if (eq < 0 || eq > amp) {
                if (amp > i) {
                    into.put(decode(text.substring(i, amp), true), "");
                }
                i = amp + 1;
                continue;
            }
            String name = decode(text.substring(i, eq), true);
            int start = eq + 1;
            if (start < n && (text.charAt(start) == '{' || text.charAt(start) == '[')) {
                int end = jsonEnd(text, start);
                into.put(name, new String(text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8));
                amp = text.indexOf('&', end);
                i = amp < 0 ? n : amp + 1;
            } else {
                into.put(name, decode(text.substring(start, amp), true));
                i = amp + 1;
            }
        }
    }

    /** The index after the bracket that closes the one at start (strings and escapes skipped). */
    private static int jsonEnd(String text, int start) {
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if ((c == '}' || c == ']') && --depth == 0) {
                return i + 1;
            }
        }
        return text.length();
    }

    /**
     * Percent-decodes as UTF-8. Text read off the request line holds each byte as one char, so chars
     * below 256 are taken as bytes; others (already decoded text) as their UTF-8 bytes.
     */
    static String decode(String text, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && Character.digit(text.charAt(i + 1), 16) >= 0 && Character.digit(text.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else if (c < 256) {
                out.write(c);
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
