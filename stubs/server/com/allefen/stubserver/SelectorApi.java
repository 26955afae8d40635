package com.allefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Race selector of the stand-in server (view_selector):
 * <ul>
 * <li>CV_RACES: the race catalogue of the app's race groups from selector_races.json: {@code apps/{group}}
 * (the group's races, without their events) and {@code race/{id}} (one race with its events). A group may
 * list races of the virtual catalogue (virtual_races.json), whose {@code race/{id}} VirtualApi answers;</li>
 * <li>SPORTMANIACS: the information cards of an event, {@code events/{id}/info}, from
 * selector_event_info.json.</li>
 * </ul>
 * A race held on the day the server starts (the live race, whose Copernico race clock starts with the server)
 * gives "startOffsetMinutes" (and "durationMinutes") for its events instead of dates: its date and its
 * events' start and end times are set from the server's start.
 * Requests for groups, races or events that are not in these files are left to the other areas' routes.
 */
public class SelectorApi {

    /** {"apps": {group: [race id, ...]}, "races": [race with its "Events", ...]} */
    private final JsonObject catalogue;
    /** the races of VirtualApi's catalogue */
    private final JsonArray virtualRaces;
    /** {event id: [card, ...]} */
    private final JsonObject eventInfo;

    public SelectorApi(StubServer server) {
        catalogue = StubServer.data("selector_races.json", JsonObject.class);
        virtualRaces = StubServer.<JsonObject>data("virtual_races.json", JsonObject.class).getAsJsonArray("races");
        eventInfo = StubServer.data("selector_event_info.json", JsonObject.class);
        long start = System.currentTimeMillis() / 1000;
        for (JsonElement race : catalogue.getAsJsonArray("races")) {
            datesFromStart(race.getAsJsonObject(), start);
        }
        server.route(StubServer.CV_RACES, this::races);
        server.route(StubServer.SPORTMANIACS, this::info);
    }

    private static StubServer.Reply ok(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", "ok");
        JsonObject body = new JsonObject();
        body.add("result", result);
        body.add("data", data);
        return StubServer.Reply.json(body.toString());
    }

    private static void datesFromStart(JsonObject race, long start) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.ROOT);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        hour.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (JsonElement e : race.getAsJsonArray("Events")) {
            JsonObject event = e.getAsJsonObject();
            if (!event.has("startOffsetMinutes")) {
                continue;
            }
            long eventStart = start + event.get("startOffsetMinutes").getAsLong() * 60;
            Date date = new Date(eventStart * 1000);
            event.addProperty("utc_time", eventStart);
            event.addProperty("utc_endtime", eventStart + event.get("durationMinutes").getAsLong() * 60);
            event.addProperty("date", day.format(date));
            event.addProperty("hour", hour.format(date));
            race.addProperty("date", day.format(date));
            // the race ends on the day its event ends (a race started before midnight is still on after it)
            race.addProperty("end_date", day.format(new Date(event.get("utc_endtime").getAsLong() * 1000)));
        }
    }

    private static JsonObject byId(JsonArray races, String id) {
        for (JsonElement e : races) {
            JsonElement raceId = e.getAsJsonObject().get("id");
            if (raceId != null && id.equals(raceId.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private StubServer.Reply races(StubServer.Request r) {
        if (r.is("GET", "apps/{group}")) {
            JsonArray group = catalogue.getAsJsonObject("apps").getAsJsonArray(r.segments[1]);
            if (group == null) {
                return null;
            }
            JsonArray list = new JsonArray();
            for (JsonElement id : group) {
                JsonObject race = byId(catalogue.getAsJsonArray("races"), id.getAsString());
                if (race == null) {
                    race = byId(virtualRaces, id.getAsString());
                }
                if (race != null) {
                    // the list carries the races without their events
                    JsonObject item = race.deepCopy();
                    item.remove("Events");
                    list.add(item);
                }
            }
            return ok(list);
        }
        if (r.is("GET", "race/{id}")) {
            JsonObject race = byId(catalogue.getAsJsonArray("races"), r.segments[1]);
            return race == null ? null : ok(race);
        }
        return null;
    }

    private StubServer.Reply info(StubServer.Request r) {
        if (r.is("GET", "events/{id}/info")) {
            JsonArray cards = eventInfo.getAsJsonArray(r.segments[1]);
            if (cards == null) {
                return null;
            }
            JsonObject body = new JsonObject();
            body.add("data", cards);
            return StubServer.Reply.json(body.toString());
        }
        return null;
    }
}
