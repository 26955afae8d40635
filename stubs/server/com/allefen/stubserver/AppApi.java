package com.allefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Area APP of the stand-in server (view_commons hosts):
 * <ul>
 * <li>the app profile: GET apps/{appId}/profile?platform=&bundle= answers the profile of that app id and
 * platform in app_profiles.json (a profile naming a bundle is only given to that bundle), its brand images on
 * this server (LiveApi serves them);</li>
 * <li>the payment page (the bank's TPV is a host): an inscription's payment form posts to tpv (order_id,
 * amount, currency, urlok, urlko); the page offers to pay or cancel; tpv/{order}/pay and tpv/{order}/cancel
 * record the outcome and send the browser to the order's urlok / urlko (the app watches those URLs);
 * GET tpv/{order} tells the order's state.</li>
 * </ul>
 */
public class AppApi {

    private final List<JsonObject> profiles;
    /** order id -> payment order (order_id, amount, currency, urlok, urlko, status) */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final AtomicLong orderIds = new AtomicLong(5000);
    private final StubServer server;

    public AppApi(StubServer server) {
        this.server = server;
        profiles = StubServer.data("app_profiles.json", new TypeToken<List<JsonObject>>() { }.getType());
        server.route(StubServer.APP, this::profile);
        server.route(StubServer.APP, this::tpv);
    }

    private StubServer.Reply profile(StubServer.Request request) {
        if (!request.is("GET", "apps/{app}/profile")) {
            return null;
        }
        String appId = request.segments[1];
        String platform = request.query.getOrDefault("platform", "android");
        String bundle = request.query.get("bundle");
        for (JsonObject profile : profiles) {
            if (appId.equals(text(profile, "app_id")) && platform.equals(text(profile, "platform"))
                    && (text(profile, "bundle") == null || text(profile, "bundle").equals(bundle))) {
                return StubServer.Reply.json(onThisServer(profile.deepCopy()));
            }
        }
        return StubServer.Reply.error(404, "No profile for app " + appId + " on " + platform);
    }

    /** Brand images the data set keeps host-relative (http://127.0.0.1/brands/..) get their address on this server. */
    private JsonElement onThisServer(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                e.setValue(onThisServer(e.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, onThisServer(array.get(i)));
            }
        } else if (element.isJsonPrimitive()) {
            return new JsonPrimitive(server.onThisServer(element.getAsString()));
        }
        return element;
    }

    private StubServer.Reply tpv(StubServer.Request request) throws Exception {
        if (request.is("POST", "tpv") || request.is("GET", "tpv")) {
            Map<String, String> params = new LinkedHashMap<>(request.query);
            params.putAll(formBody(request.body()));
            if (params.get("urlok") == null || params.get("urlko") == null) {
                return StubServer.Reply.error(400, "urlok and urlko are required");
            }
            JsonObject order = new JsonObject();
            String orderId = params.getOrDefault("order_id", String.valueOf(orderIds.incrementAndGet()));
            order.addProperty("order_id", orderId);
            order.addProperty("amount", params.getOrDefault("amount", "0"));
            order.addProperty("currency", params.getOrDefault("currency", "EUR"));
            order.addProperty("urlok", params.get("urlok"));
            order.addProperty("urlko", params.get("urlko"));
            order.addProperty("status", "pending");
            synchronized (orders) {
                orders.put(orderId, order);
            }
            String base = server.url(StubServer.APP) + "tpv/" + orderId;
            return html("<h1>Payment</h1><p id=\"amount\">" + escape(text(order, "amount")) + " "
                    + escape(text(order, "currency")) + "</p>"
                    + "<a id=\"pay\" href=\"" + base + "/pay\">Pay</a> "
                    + "<a id=\"cancel\" href=\"" + base + "/cancel\">Cancel</a>");
        }
        if (request.is("GET", "tpv/{order}/pay") || request.is("GET", "tpv/{order}/cancel")) {
            JsonObject order;
            synchronized (orders) {
                order = orders.get(request.segments[1]);
            }
            if (order == null) {
                return StubServer.Reply.error(404, "Unknown order " + request.segments[1]);
            }
            boolean pay = "pay".equals(request.segments[2]);
            order.addProperty("status", pay ? "paid" : "cancelled");
            String next = text(order, pay ? "urlok" : "urlko");
            return html("<meta http-equiv=\"refresh\" content=\"0;url=" + escape(next) + "\">"
                    + "<a id=\"next\" href=\"" + escape(next) + "\">" + (pay ? "Paid" : "Cancelled") + "</a>"
                    + "<script>location.href = \"" + next.replace("\"", "") + "\";</script>");
        }
        if (request.is("GET", "tpv/{order}")) {
            synchronized (orders) {
                JsonObject order = orders.get(request.segments[1]);
                return order == null ? StubServer.Reply.error(404, "Unknown order " + request.segments[1])
                        : StubServer.Reply.json(order);
            }
        }
        return null;
    }

    private static Map<String, String> formBody(String body) throws Exception {
        Map<String, String> values = new LinkedHashMap<>();
        if (body == null || body.isEmpty() || body.trim().startsWith("{")) {
            return values;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static StubServer.Reply html(String body) {
        return new StubServer.Reply(200, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
