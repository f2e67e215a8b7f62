/*
 * Wraps a stub HTTP server shared by the whole JVM. start launches it once, records its port in a
 * system property and sets the proxy properties; every other call goes through send, which calls
 * start first and then talks to the server directly, bypassing the proxy. Control calls use the
 * __stub paths with a phone parameter and get JSON back. requests turns the recorded list into
 * Seen objects, and last picks the newest one for a path. loginInApp pairs a server login with the
 * app's AccountManger, so the app's own requests carry that user.
 */
package com.sohu.focus.apartment.testing;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.utils.AccountManger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The replacement API server for tests: started once per JVM on a free loopback port, with the
 * JVM's proxy setting (http.proxyHost/http.proxyPort) pointing the app's plain-HTTP requests at it.
 * Tests read the requests that reached it and reset what was saved. Robolectric may load this class
 * once per sandbox, so the server is found through the system property stubserver.port and spoken
 * to over HTTP (its control paths /__stub/...), not through a static field.
 */
public final class TestServer {

    /** A request that reached the server. */
    public static final class Seen {
        public final String method;
        public final String host;
        /** without the leading slash, e.g. "v6/city/list" */
        public final String path;
        public final Map<String, String> query;
        public final String body;
        /** query and body parameters merged (the body's win) */
        public final Map<String, String> params;
        /** the file parts of a multipart body: field, fileName, contentType, size (bytes) */
        public final List<Map<String, String>> uploads = new ArrayList<>();

        /**
         * Built from one element of the requests reply; path() yields a missing node rather than
         * null, so an absent field reads as an empty string or an empty map.
         */
        Seen(JsonNode node) {
            method = node.path("method").asText();
            host = node.path("host").asText();
            path = node.path("path").asText();
            query = map(node.path("query"));
            body = node.path("body").asText();
            params = map(node.path("params"));
            node.path("uploads").forEach(upload -> uploads.add(map(upload)));
        }

        /**
         * Values are flattened with asText, which gives an empty string for a nested object or
         * array; LinkedHashMap keeps the server's field order.
         */
        private static Map<String, String> map(JsonNode node) {
            Map<String, String> map = new LinkedHashMap<>();
            node.fields().forEachRemaining(e -> map.put(e.getKey(), e.getValue().asText()));
            return map;
        }

        @Override
        public String toString() {
            return method + " " + host + "/" + path + " " + params;
        }
    }

    /**
     * One shared mapper, used only to parse replies.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    private TestServer() {
    }

    /** Starts the server if this JVM has none yet, and points the proxy setting at it; returns its port. */
    public static synchronized int start() {
        String port = System.getProperty("stubserver.port");
        if (port == null) {
            try {
                // Port 0 asks for any free port, and the port actually bound is read back.
                port = String.valueOf(StubServer.start(0).port());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // The property is JVM-wide, so it outlives any sandbox's copy of this class.
            System.setProperty("stubserver.port", port);
        }
        // Set on every call, not only the first, so every caller leaves the proxy pointing at the
        // server.
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", port);
        return Integer.parseInt(port);
    }

    /** Every request since the last reset, oldest first. */
    public static List<Seen> requests() {
        List<Seen> seen = new ArrayList<>();
        // Each element of the reply becomes one Seen, kept in reply order.
        control("requests", "").forEach(node -> seen.add(new Seen(node)));
        return seen;
    }

    /** The latest request to a path ("v6/city/list"); null when there was none since the last reset. */
    public static Seen last(String path) {
        Seen found = null;
        // The whole list is scanned and found keeps being overwritten, so the newest match wins;
        // the path must match exactly, with no leading slash or query.
        for (Seen seen : requests()) {
            if (seen.path.equals(path)) {
                found = seen;
            }
        }
        return found;
    }

    /** Forgets the requests seen and everything saved (comments, notes, follows...); tokens stay good. */
    public static void reset() {
        control("reset", "");
    }

    /** Logs a phone number in as the app's logins do; returns {uid, accessToken, expireIn, nickName, phone, focusinf}. */
    public static JsonNode login(String phone) {
        return control("login", phone).path("data");
    }

    /** The SMS code last "sent" to a phone number. */
    public static String code(String phone) {
        // asText(null) gives null when data is missing or a JSON null, rather than an empty
        // string.
        return control("code", phone).path("data").asText(null);
    }

    /**
     * Logs a phone number in on the server and in the app, as the app's login screens leave it (uid,
     * user name and token kept as the user's); returns the user as {@link #login} does.
     */
    public static JsonNode loginInApp(String phone) {
        // The server login comes first, so the uid and token stored in the app are ones the server
        // issued.
        JsonNode user = login(phone);
        // All three values go under USER_ACCOUNT, and the phone number itself is stored as the
        // user name.
        AccountManger.getInstance().setUid(user.path("uid").asText(), AccountManger.USER_ACCOUNT);
        AccountManger.getInstance().setUserName(phone, AccountManger.USER_ACCOUNT);
        AccountManger.getInstance().setAccessToken(user.path("accessToken").asText(), AccountManger.USER_ACCOUNT);
        return user;
    }

    /**
     * A request to an API path ("v6/note/save") as another client sends it (the web site, the staff of
     * a tour, a test's own setup): the parameters, given as name, value, ..., go as a form body; returns
     * the envelope. It is seen by the server like the app's requests.
     */
    public static JsonNode api(String path, String... params) {
        StringBuilder body = new StringBuilder();
        // Arguments pair up by index, so the count must be even: ("a", "1", "b", "x y") gives
        // a=1&b=x+y; only values are URL-encoded, names go in as given.
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        return send(path, body.toString());
    }

    private static JsonNode control(String what, String phone) {
        // The phone is URL-encoded; reset and requests pass an empty string, which sends phone=
        // with nothing after it.
        return send("__stub/" + what + "?phone=" + URLEncoder.encode(phone, StandardCharsets.UTF_8), null);
    }

    /** A GET of the server's path, or a POST of the form body when there is one; the JSON reply. */
    private static JsonNode send(String path, String form) {
        try {
            // Calling start here guarantees the server runs and supplies its port, even if no test
            // started it.
            URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), start(), "/" + path);
            // NO_PROXY skips the proxy properties that start sets and connects straight to the
            // server.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            // A null form makes this a GET; any form, even an empty one, turns on output and so
            // makes it a POST.
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // An error status makes getInputStream throw IOException, which reaches the caller as
            // UncheckedIOException.
            try (InputStream in = connection.getInputStream()) {
                return JSON.readTree(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
