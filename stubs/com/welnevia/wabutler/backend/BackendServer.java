/*
 * Stand-in for the shop backend the app talks to (Constant.REST_URL, "<root>api/..."): a small
 * working replacement on 127.0.0.1 with an in-memory Store. Each endpoint group (AccountApi,
 * ShopApi, ...) registers its paths here; a later group is one more class with a register method.
 * Replies are JSON objects with code (0 = success), msg and, as the app's Response classes expect,
 * obj, data or value.
 */
package com.welnevia.wabutler.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    /** One endpoint: answers a parsed request. */
    public interface Endpoint {
        Reply handle(ApiRequest request);
    }

    /** Web pages and static files outside "api/": the body for a path (e.g. "web/login.json"), or null. */
    public interface Pages {
        String content(String path);
    }

    private static final String API = "/api/";

    private final Store store;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, Pages> pages = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> fileTypes = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer(Store store) {
        this.store = store;
        new AccountApi(store).register(this);
        new ShopApi(store).register(this);
        new ProfileApi(store).register(this);
        new MarketApi(store).register(this);
        new PrintApi(store).register(this);
        new MessageApi(store).register(this);
        new GoodsApi(store).register(this);
        new OlderApi(store).register(this);
        new AppApi(store).register(this);
        new SettingsApi(store).register(this);
        new MemberApi(store).register(this);
        new OlderMemberApi(store).register(this);
    }

    public Store getStore() {
        return store;
    }

    /**
     * Serves path (under "api/", e.g. "ht/login.json") with the endpoint. A path two groups serve
     * (qrcode/bind.json, by the code's type) asks the later one first; it answers null for a
     * request that is not its own, which then goes to the earlier one.
     */
    public void register(String path, Endpoint endpoint) {
        endpoints.merge(path, endpoint, (earlier, later) -> request -> {
            Reply reply = later.handle(request);
            return reply != null ? reply : earlier.handle(request);
        });
    }

    /** Serves the paths under prefix (from the root, e.g. "web/") with the pages. */
    public void registerPages(String prefix, Pages content) {
        pages.put(prefix, content);
    }

    /** Serves one file at path (from the root) with the content type. */
    public void registerFile(String path, String type, byte[] body) {
        files.put(path, body);
        fileTypes.put(path, type);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The root the app's "wabutler.server" setting takes, ending with "/". */
    public String getRoot() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Endpoint endpoint = path.startsWith(API) ? endpoints.get(path.substring(API.length())) : null;
        try {
            if (!path.startsWith(API)) {
                servePage(exchange, path.substring(1));
                return;
            }
            if (endpoint == null) {
                send(exchange, 404, "{\"code\":404,\"msg\":\"no such api: " + path + "\"}");
                return;
            }
            Reply reply;
            try {
                reply = endpoint.handle(ApiRequest.parse(exchange));
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.fail(500, "服务器错误");
            }
            send(exchange, 200, reply.toJson());
        } finally {
            exchange.close();
        }
    }

    private void servePage(HttpExchange exchange, String path) throws IOException {
        if (files.containsKey(path)) {
            send(exchange, 200, fileTypes.get(path), files.get(path));
            return;
        }
        for (Map.Entry<String, Pages> entry : pages.entrySet()) {
            String body = path.startsWith(entry.getKey()) ? entry.getValue().content(path) : null;
            if (body != null) {
                String type = path.endsWith(".js") ? "application/javascript" : path.endsWith(".css") ? "text/css" : "text/html";
                send(exchange, 200, type + ";charset=utf-8", body);
                return;
            }
        }
        send(exchange, 404, "text/html;charset=utf-8", "<html><body>404</body></html>");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json;charset=utf-8", body);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
