/*
 * Replacement for the app's own API server (stand-in; the real one can't be had).
 * A JDK HttpServer on a loopback port. The app reaches it through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort): its requests keep their own host names and arrive here with an
 * absolute URI, and are routed by path (and by Host where two hosts share a path).
 * Every JSON reply is the envelope {"errorCode":..,"errorMessage":..,"data":..}. Each area of the app adds its
 * endpoints in handlers/<Area>Handlers.java (found on the class path, no registration needed) and
 * its data in resources/stubserver/<area>.json. See stubs/server/README.md.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;

public class StubServer {

    /** One endpoint: returns the envelope's data, or a {@link Reply}; throws {@link ApiError} for an error envelope. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An app area's endpoints: a public class stubserver.handlers.*Handlers with a no-argument constructor. */
    public interface Endpoints {
        void register(StubServer server);
    }

    public static final ObjectMapper JSON = new ObjectMapper();

    /** Control paths for tests and the start command: only on the server's own address, never called by the app. */
    private static final String CONTROL = "/__stub/";

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final List<ObjectNode> seen = new ArrayList<>();
    private final Accounts accounts = new Accounts();
    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService executor;

    /** Starts a server with every area's handlers on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        for (Endpoints area : findEndpoints()) {
            area.register(server);
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    /** Standalone: java stubserver.StubServer [port]; prints the port and serves until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 8765);
        StubServer server = start(port);
        System.out.println("stub server on 127.0.0.1:" + server.port()
                + " (point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
        System.out.flush();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Registers a handler for a path, given without the leading slash ("v6/city/list"). */
    public void handle(String path, Handler handler) {
        if (routes.put(path, handler) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    /** Registers a handler for every path that starts with the prefix (after the exact paths). */
    public void handlePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    public Accounts accounts() {
        return accounts;
    }

    public Store store() {
        return store;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(this, exchange);
            Reply reply;
            if (call.rawPath().startsWith(CONTROL)) {
                reply = control(call);
            } else {
                synchronized (this) {
                    seen.add(call.describe());
                    reply = dispatch(call);
                }
            }
            send(exchange, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, Reply.error(500, "server error: " + e).status(500));
        } finally {
            exchange.close();
        }
    }

    private Reply dispatch(Call call) {
        Handler handler = routes.get(call.path());
        if (handler == null) {
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (call.path().startsWith(e.getKey())) {
                    handler = e.getValue();
                    break;
                }
            }
        }
        if (handler == null && Pictures.isPicture(call.path())) {
            return Pictures.reply(call.path());
        }
        if (handler == null) {
            return Reply.error(404, "no such path: " + call.path()).status(404);
        }
        try {
            Object result = handler.handle(call);
            return result instanceof Reply ? (Reply) result : Reply.ok(result);
        } catch (ApiError e) {
            return Reply.error(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.error(500, "server error: " + e).status(500);
        }
    }

    private synchronized Reply control(Call call) {
        switch (call.rawPath().substring(CONTROL.length())) {
            case "requests":
                ArrayNode list = JSON.createArrayNode();
                list.addAll(seen);
                return Reply.json(list);
            case "reset":
                seen.clear();
                store.reset();
                return Reply.ok("");
            case "login":
                return Reply.ok(accounts.toJson(accounts.login(call.param("phone"))));
            case "code":
                return Reply.ok(accounts.codeFor(call.param("phone")));
            default:
                return Reply.error(404, "no such control path").status(404);
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        byte[] body = reply.body();
        reply.headers().forEach((name, values) -> exchange.getResponseHeaders().put(name, values));
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The classes stubserver.handlers.*Handlers on the class path (a folder or a jar). */
    static List<Endpoints> findEndpoints() throws IOException {
        List<Endpoints> areas = new ArrayList<>();
        ClassLoader loader = StubServer.class.getClassLoader();
        // a sorted set: a class loader may list the same folder twice (its own and its parent's)
        Set<String> names = new TreeSet<>();
        Enumeration<URL> roots = loader.getResources("stubserver/handlers");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("jar".equals(root.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) root.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith("stubserver/handlers/")) {
                        names.add(name.substring("stubserver/handlers/".length()));
                    }
                }
            } else {
                String[] files = new File(URLDecoder.decode(root.getPath(), StandardCharsets.UTF_8)).list();
                if (files != null) {
                    names.addAll(List.of(files));
                }
            }
        }
        for (String name : names) {
            if (name.endsWith("Handlers.class") && !name.contains("$") && !name.contains("/")) {
                String className = "stubserver.handlers." + name.substring(0, name.length() - ".class".length());
                try {
                    areas.add((Endpoints) Class.forName(className, true, loader).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("can't load " + className, e);
                }
            }
        }
        return areas;
    }

    /** A request that reached the server, as the control path and tests see it. */
    static ObjectNode describe(String method, String host, String path, Map<String, String> query, String body,
                               Map<String, String> params, List<Call.Upload> uploads) {
        ObjectNode node = JSON.createObjectNode();
        node.put("method", method);
        node.put("host", host);
        node.put("path", path);
        node.set("query", JSON.valueToTree(query));
        node.put("body", body);
        node.set("params", JSON.valueToTree(params));
        ArrayNode files = node.putArray("uploads");
        for (Call.Upload upload : uploads) {
            files.addObject().put("field", upload.field).put("fileName", upload.fileName)
                    .put("contentType", upload.contentType).put("size", upload.bytes.length);
        }
        return node;
    }

    static JsonNode tree(Object value) {
        return value instanceof JsonNode ? (JsonNode) value : JSON.valueToTree(value);
    }
}
