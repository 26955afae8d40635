package com.allefen.stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's remote servers (not the real ones, which can't be had here): one small HTTP
 * server on 127.0.0.1 that answers the endpoints the code calls, from the data set in
 * stubs/data/stubdata, keeping in memory what is written, plus a socket.io server (netty-socketio)
 * for the live updates. Each remote API is an area under its own path prefix; the base URLs handed
 * to the app are {@link #url(String)} of an area.
 */
public class StubServer {

    /** Copernico REST (core_copernico Constants.BASEURL.BASE). */
    public static final String COPERNICO = "/cop/";
    /** Copernico virtual races (Constants.BASEURL.BASE_VIRTUAL). */
    public static final String VIRTUAL = "/vr/";
    /** Sportmaniacs REST (core_sportmaniacs Constants.BASEURL.BASE_SPORTMANIACS). */
    public static final String SPORTMANIACS = "/sm/";
    /** core_virtual race catalogue (CVServiceFactory virtualBaseUrl). */
    public static final String CV_RACES = "/cvr/";
    /** core_virtual inscription storage (CVServiceFactory inscriptionsBaseUrl). */
    public static final String INSCRIPTIONS = "/ins/";
    /** app profile, leads, payment page and other hosts of view_commons. */
    public static final String APP = "/app/";

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StubServer running;

    private final HttpServer http;
    private final SocketIOServer socket;
    private final int socketPort;
    private final Map<String, List<Route>> routes = new LinkedHashMap<>();

    public interface Route {
        /** @return the reply, or null when this route doesn't answer the request */
        Reply handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        /** path below the area prefix, without a leading slash, e.g. "races/demo/status/1" */
        public String path;
        public String[] segments;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, List<String>> headers;
        public byte[] bodyBytes;

        public String body() {
            return new String(bodyBytes, StandardCharsets.UTF_8);
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(body(), type);
        }

        public boolean is(String method, String pattern) {
            if (!this.method.equalsIgnoreCase(method)) {
                return false;
            }
            String[] parts = pattern.split("/");
            if (parts.length != segments.length) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].startsWith("{") && !parts[i].equals(segments[i])) {
                    return false;
                }
            }
            return true;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) {
            return json(200, value);
        }

        public static Reply json(int status, Object value) {
            String text = value instanceof String ? (String) value : GSON.toJson(value);
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** a Loopback-style error body: {"error":{"statusCode":..,"message":..}} */
        public static Reply error(int status, String message) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("statusCode", status);
            error.put("message", message);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("error", error);
            return json(status, body);
        }
    }

    /** The server of this process, started on first use. */
    public static synchronized StubServer get() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::dispatch);
        http.start();
        try (ServerSocket probe = new ServerSocket(0)) {
            socketPort = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(socketPort);
        socket = new SocketIOServer(config);
        socket.start();
        // the areas: each registers its routes
        new CopernicoApi(this);
        new AppApi(this);
        new SelectorApi(this);
        new VirtualApi(this);
        new SportmaniacsApi(this);
        new LeadsApi(this);
        new LiveApi(this);
    }

    /** A base URL of this machine where nothing listens (a server that is down, no network). */
    public static String downUrl() {
        try (ServerSocket probe = new ServerSocket(0)) {
            return "http://127.0.0.1:" + probe.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url(String area) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + area;
    }

    /** An address the data set keeps host-relative (http://127.0.0.1/..) on this server's APP area; others as they are. */
    public String onThisServer(String url) {
        return url.startsWith("http://127.0.0.1/") ? url(APP) + url.substring("http://127.0.0.1/".length()) : url;
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort + "/";
    }

    public SocketIOServer socket() {
        return socket;
    }

    public void route(String area, Route route) {
        routes.computeIfAbsent(area, a -> new ArrayList<>()).add(route);
    }

    /** Reads a JSON file of the data set (stubs/data/stubdata/NAME). */
    public static <T> T data(String name, java.lang.reflect.Type type) {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
        if (in == null) {
            throw new IllegalArgumentException("no data file " + name);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply = null;
        try {
            String path = exchange.getRequestURI().getRawPath();
            for (Map.Entry<String, List<Route>> area : routes.entrySet()) {
                if (!path.startsWith(area.getKey())) {
                    continue;
                }
                Request request = new Request();
                request.method = exchange.getRequestMethod();
                request.path = URLDecoder.decode(path.substring(area.getKey().length()), "UTF-8");
                while (request.path.endsWith("/")) {
                    request.path = request.path.substring(0, request.path.length() - 1);
                }
                request.segments = request.path.split("/");
                request.headers = exchange.getRequestHeaders();
                String rawQuery = exchange.getRequestURI().getRawQuery();
                if (rawQuery != null) {
                    for (String pair : rawQuery.split("&")) {
                        int eq = pair.indexOf('=');
                        String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                        request.query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                request.bodyBytes = readAll(exchange.getRequestBody());
                for (Route route : area.getValue()) {
                    reply = route.handle(request);
                    if (reply != null) {
                        break;
                    }
                }
                break;
            }
            if (reply == null) {
                reply = Reply.error(404, "Unknown path " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            exchange.getResponseBody().write(reply.body);
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
