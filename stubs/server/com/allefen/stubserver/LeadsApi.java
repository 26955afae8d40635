package com.allefen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lead endpoints of the stand-in server (core_sportmaniacs CloudLeadDataStore), on the Copernico area
 * (the URL the app passes as copernicoUrl) and on the Sportmaniacs area (the base URL of the module's own
 * factory): POST leads/{app}[/{race}] records a lead (the user's fields and consent); PUT leads/{app}
 * {email} answers whether a lead of that e-mail is already recorded for the app.
 */
public class LeadsApi {

    /** recorded leads: app, race, time and the posted fields */
    private final List<Map<String, String>> leads = new ArrayList<>();

    public LeadsApi(StubServer server) {
        server.route(StubServer.COPERNICO, this::leads);
        server.route(StubServer.SPORTMANIACS, this::leads);
    }

    private StubServer.Reply leads(StubServer.Request r) {
        if (r.is("POST", "leads/{app}") || r.is("POST", "leads/{app}/{race}")) {
            JsonObject body = r.json(JsonObject.class);
            if (body == null || body.get("email") == null || body.get("email").isJsonNull()) {
                return StubServer.Reply.error(400, "email is required");
            }
            Map<String, String> lead = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                lead.put(field.getKey(), field.getValue().isJsonNull() ? null : field.getValue().getAsString());
            }
            lead.put("app", r.segments[1]);
            lead.put("race", r.segments.length > 2 ? r.segments[2] : null);
            lead.put("received", String.valueOf(System.currentTimeMillis()));
            synchronized (leads) {
                leads.add(lead);
            }
            return StubServer.Reply.json(Map.of("status", "ok"));
        }
        if (r.is("PUT", "leads/{app}")) {
            JsonObject body = r.json(JsonObject.class);
            JsonElement email = body == null ? null : body.get("email");
            boolean asked = false;
            if (email != null && !email.isJsonNull()) {
                synchronized (leads) {
                    for (Map<String, String> lead : leads) {
                        asked |= r.segments[1].equals(lead.get("app"))
                                && email.getAsString().toLowerCase(Locale.ROOT).equals(String.valueOf(lead.get("email")).toLowerCase(Locale.ROOT));
                    }
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", "ok");
            reply.put("data", asked);
            return StubServer.Reply.json(reply);
        }
        return null;
    }
}
