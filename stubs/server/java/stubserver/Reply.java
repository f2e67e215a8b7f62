/*
 * Part of the replacement API server (stubs/server): what a handler answers. The usual reply is the
 * envelope {"errorCode":0,"errorMessage":"","data":...}, which the server builds from whatever a
 * handler returns; a handler returns a Reply itself for an envelope with extra top-level fields
 * (put), a raw string body, an HTML page, a redirect with cookies, or bytes.
 */
package stubserver;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reply {

    private int status = 200;
    private String contentType;
    private final Map<String, List<String>> headers = new LinkedHashMap<>();
    private JsonNode json;
    private byte[] bytes;

    private Reply(String contentType) {
        this.contentType = contentType;
    }

    /** The success envelope around data (any Jackson-serialisable value; null becomes JSON null). */
    public static Reply ok(Object data) {
        return envelope(0, "", data);
    }

    /** An error envelope; its data is null. */
    public static Reply error(int code, String message) {
        return envelope(code, message, null);
    }

    public static Reply envelope(int code, String message, Object data) {
        ObjectNode node = StubServer.JSON.createObjectNode();
        node.put("errorCode", code);
        node.put("errorMessage", message);
        node.set("data", StubServer.tree(data));
        return json(node);
    }

    /** Any JSON body, as it is. */
    public static Reply json(JsonNode node) {
        Reply reply = new Reply("application/json; charset=utf-8");
        reply.json = node;
        return reply;
    }

    /** A plain-text body (for the upload endpoints that read the raw string). */
    public static Reply text(String text) {
        return bytes("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] bytes) {
        Reply reply = new Reply(contentType);
        reply.bytes = bytes;
        return reply;
    }

    /** A 302 to location. */
    public static Reply redirect(String location) {
        return html("").status(302).header("Location", location);
    }

    /** Adds a top-level field to an envelope (e.g. "type":0 for the login models). */
    public Reply put(String field, Object value) {
        ((ObjectNode) json).set(field, StubServer.tree(value));
        return this;
    }

    public Reply status(int status) {
        this.status = status;
        return this;
    }

    public Reply header(String name, String value) {
        headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        return this;
    }

    int status() {
        return status;
    }

    String contentType() {
        return contentType;
    }

    Map<String, List<String>> headers() {
        return headers;
    }

    byte[] body() {
        if (json != null) {
            try {
                return StubServer.JSON.writeValueAsBytes(json);
            } catch (JsonProcessingException e) {
                throw new IllegalStateException(e);
            }
        }
        return bytes;
    }
}
