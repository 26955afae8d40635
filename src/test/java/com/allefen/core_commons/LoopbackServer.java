/*
 * Serves canned JSON over a real HTTP socket so that DAO tests exercise real requests. The
 * constructor binds a free port on loopback and installs one handler for every path. reply() fills
 * a map keyed by method and path, which the handler consults after recording each request. url()
 * builds addresses from the port the system picked, and close() stops the server.
 */
package com.allefen.core_commons;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test HTTP server on 127.0.0.1: answers each path with the reply set for it and records the requests.
 */
public class LoopbackServer implements AutoCloseable {

    public static class Recorded {
        public final String method;
        public final String path;
        /**
         * Decoded query string without the '?', or null when the URL has none.
         */
        public final String query;
        /**
         * First Authorization header value, or null when the request sent none.
         */
        public final String authorization;
        public final String body;

        Recorded(String method, String path, String query, String authorization, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.authorization = authorization;
            this.body = body;
        }
    }

    private static class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private final HttpServer server;
    /**
     * Concurrent because reply() runs on the test thread while the handler reads the map on the
     * server's thread.
     */
    private final Map<String, Reply> replies = new ConcurrentHashMap<>();
    /**
     * Synchronized for the same reason; tests read it after their callback has fired.
     */
    public final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());

    public LoopbackServer() throws IOException {
        // Port 0 lets the system choose a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                body = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
            String path = exchange.getRequestURI().getPath();
            requests.add(new Recorded(exchange.getRequestMethod(), path, exchange.getRequestURI().getQuery(),
                    exchange.getRequestHeaders().getFirst("Authorization"), body));
            // The key leaves out the query, so GET /api/raceNotes?filter=... matches a reply set
            // for "GET /api/raceNotes"; a key with no reply gets a 404 in the same error shape the
            // DAO tests parse.
            Reply reply = replies.get(exchange.getRequestMethod() + " " + path);
            if (reply == null) {
                reply = new Reply(404, "{\"error\":{\"statusCode\":404,\"message\":\"Unknown " + path + "\"}}");
            }
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // HttpServer takes -1 to mean no body, while 0 would announce a chunked body of any
            // length, so an empty reply has to map to -1.
            exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Answers "METHOD /path" with the status and body. */
    public LoopbackServer reply(String methodAndPath, int status, String body) {
        replies.put(methodAndPath, new Reply(status, body));
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
