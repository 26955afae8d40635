package com.allefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Virtual races of the stand-in server:
 * <ul>
 * <li>CV_RACES: the race catalogue of core_virtual (apps/{group}, race/{id}) from virtual_races.json;</li>
 * <li>INSCRIPTIONS: the inscription storage (query, add, delete) seeded from virtual_inscriptions.json;</li>
 * <li>VIRTUAL: the Copernico virtual-race endpoints (calculateEventRequest, athlete create/start,
 * uploadRace, uploadTraining, trainings), keeping the athletes started and the tracks uploaded.</li>
 * </ul>
 * The Copernico side of these races (the race, push, the athletes' locations) is CopernicoApi's, from
 * {@link #copernicoRace} and {@link #athlete}.
 */
public class VirtualApi {

    private static VirtualApi instance;

    private final JsonObject catalogue;
    /** storage id -> stored items (each carries its key in "storage_id") */
    private final Map<String, List<JsonObject>> storage = new LinkedHashMap<>();
    /** athlete id -> athlete created for a virtual race (with its start and uploaded tracks) */
    private final Map<String, JsonObject> athletes = new LinkedHashMap<>();
    /** uploaded trainings */
    private final List<JsonObject> trainings = new ArrayList<>();
    /** uploaded race tracks */
    private final List<JsonObject> raceUploads = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(9000);

    public VirtualApi(StubServer server) {
        catalogue = StubServer.data("virtual_races.json", JsonObject.class);
        Map<String, List<JsonObject>> seeded = StubServer.data("virtual_inscriptions.json",
                new TypeToken<Map<String, List<JsonObject>>>() { }.getType());
        storage.putAll(seeded);
        server.route(StubServer.CV_RACES, this::races);
        server.route(StubServer.INSCRIPTIONS, this::inscriptions);
        server.route(StubServer.VIRTUAL, this::virtualRaces);
        instance = this;
    }

    /** The virtual races of the running stand-in server. */
    public static VirtualApi get() {
        StubServer.get();
        return instance;
    }

    /** The race of the catalogue whose Copernico race is this id, or null. */
    public JsonObject copernicoRace(String copernicoId) {
        for (JsonElement e : allRaces()) {
            JsonObject live = e.getAsJsonObject().getAsJsonObject("live");
            if (live != null && live.has("copernico") && copernicoId.equals(str(live.getAsJsonObject("copernico"), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An athlete created for the race (by PUT .../athlete), or null. */
    public synchronized JsonObject athlete(JsonObject race, String id) {
        JsonObject athlete = athletes.get(id);
        return athlete != null && raceBySlug(str(athlete, "race")) == race ? athlete.deepCopy() : null;
    }

    // ---------------------------------------------------------------- answers

    private static StubServer.Reply ok(Object data) {
        return ok(200, data);
    }

    private static StubServer.Reply ok(int status, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", "ok");
        JsonObject body = new JsonObject();
        body.add("result", result);
        body.add("data", StubServer.GSON.toJsonTree(data));
        return StubServer.Reply.json(status, body.toString());
    }

    private static StubServer.Reply ko(int status, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", "error");
        result.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("result", result);
        return StubServer.Reply.json(status, body.toString());
    }

    // ---------------------------------------------------------------- CV_RACES

    private JsonArray allRaces() {
        return catalogue.getAsJsonArray("races");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private JsonObject raceById(String id) {
        for (JsonElement e : allRaces()) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject raceBySlug(String slug) {
        for (JsonElement e : allRaces()) {
            JsonObject race = e.getAsJsonObject();
            JsonObject live = race.getAsJsonObject("live");
            String copernico = live != null && live.has("copernico") ? str(live.getAsJsonObject("copernico"), "id") : null;
            if (slug.equals(str(race, "slug")) || slug.equals(copernico)) {
                return race;
            }
        }
        return null;
    }

    private StubServer.Reply races(StubServer.Request r) {
        if (r.is("GET", "apps/{group}")) {
            JsonArray groups = catalogue.getAsJsonObject("apps").getAsJsonArray(r.segments[1]);
            if (groups == null) {
                return ko(404, "Unknown app " + r.segments[1]);
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : groups) {
                JsonObject race = raceById(id.getAsString());
                if (race != null) {
                    // the list carries the races without their events (depth 1)
                    JsonObject item = race.deepCopy();
                    item.remove("Events");
                    list.add(item);
                }
            }
            return ok(list);
        }
        if (r.is("GET", "race/{id}")) {
            JsonObject race = raceById(r.segments[1]);
            return race == null ? ko(404, "Unknown race " + r.segments[1]) : ok(race);
        }
        return null;
    }

    // ---------------------------------------------------------------- INSCRIPTIONS

    private static String normalize(String value) {
        return value == null ? "" : value.trim().replace('/', '-').toLowerCase(Locale.ROOT);
    }

    private static boolean ofRace(JsonObject item, String raceId) {
        if (raceId.equals(str(item, "raceId"))) {
            return true;
        }
        String shared = str(item, "raceIds");
        if (shared != null) {
            for (String id : shared.split(",")) {
                if (raceId.equals(id.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    private synchronized StubServer.Reply inscriptions(StubServer.Request r) {
        String path = r.path.replaceAll("^/+", "");
        String[] seg = path.split("/");
        if (r.method.equals("GET") && seg.length == 2) {
            // {storageId}/{raceId}?field=value...: the items of the race matching every field
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : storage.getOrDefault(seg[0], new ArrayList<>())) {
                if (!ofRace(item, seg[1])) {
                    continue;
                }
                boolean matches = !r.query.isEmpty();
                for (Map.Entry<String, String> field : r.query.entrySet()) {
                    if (!normalize(field.getValue()).equals(normalize(str(item, field.getKey())))) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    found.add(item);
                }
            }
            return ok(found);
        }
        if (r.method.equals("POST") && seg.length == 1) {
            JsonObject item = JsonParser.parseString(r.body()).getAsJsonObject();
            String key = UUID.randomUUID().toString();
            item.addProperty("storage_id", key);
            storage.computeIfAbsent(seg[0], k -> new ArrayList<>()).add(item);
            return ok(key);
        }
        if (r.method.equals("DELETE") && seg.length == 2) {
            List<JsonObject> items = storage.getOrDefault(seg[0], new ArrayList<>());
            int before = items.size();
            items.removeIf(item -> seg[1].equals(str(item, "storage_id")));
            return before == items.size() ? ko(404, "Unknown key " + seg[1]) : ok(before - items.size());
        }
        return null;
    }

    // ---------------------------------------------------------------- VIRTUAL

    private static String gpx(StubServer.Request r) throws IOException {
        if ("gzip".equalsIgnoreCase(r.header("custom-encoding"))) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(r.bodyBytes))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        return r.body();
    }

    private static final Pattern TRKPT = Pattern.compile("<trkpt lat=\"([-0-9.Ee]+)\" lon=\"([-0-9.Ee]+)\">(.*?)</trkpt>");
    private static final Pattern TIME = Pattern.compile("<time>([^<]+)</time>");
    private static final Pattern ELE = Pattern.compile("<ele>([-0-9.Ee]+)</ele>");

    /**
     * Distance (great circle), time and elevation gain (the sum of the rises between points) of the track of a GPX file.
     */
    private static JsonObject measure(String gpx) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Matcher m = TRKPT.matcher(gpx);
        double distance = 0;
        double[] last = null;
        Long first = null;
        Long end = null;
        int points = 0;
        double gain = 0;
        Double lastEle = null;
        while (m.find()) {
            double[] p = {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
            if (last != null) {
                distance += haversine(last, p);
            }
            last = p;
            points++;
            Matcher ele = ELE.matcher(m.group(3));
            if (ele.find()) {
                double e = Double.parseDouble(ele.group(1));
                gain += lastEle != null && e > lastEle ? e - lastEle : 0;
                lastEle = e;
            }
            Matcher time = TIME.matcher(m.group(3));
            if (time.find()) {
                try {
                    long t = sdf.parse(time.group(1)).getTime();
                    first = first == null ? t : first;
                    end = t;
                } catch (Exception ignored) {
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("points", points);
        o.addProperty("totalDistance", distance);
        o.addProperty("initTime", first);
        o.addProperty("totalTime", first == null ? null : end - first);
        o.addProperty("gainElevation", gain);
        return o;
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject registrationInfo(JsonObject body) {
        JsonElement info = body.get("registrationInfo");
        if (info == null || info.isJsonNull()) {
            return new JsonObject();
        }
        if (info.isJsonObject()) {
            return info.getAsJsonObject();
        }
        // sent as the map's text: {key=value, ...}
        JsonObject o = new JsonObject();
        String text = info.getAsString().replaceAll("^\\{|}$", "");
        for (String pair : text.split(", ")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                o.addProperty(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return o;
    }

    private JsonObject athleteData(JsonObject athlete) {
        JsonObject body = new JsonObject();
        body.add("data", athlete);
        return body;
    }

    private synchronized StubServer.Reply virtualRaces(StubServer.Request r) throws IOException {
        if (r.segments.length < 4 || !r.segments[0].equals("virtual-races")) {
            return null;
        }
        String appId = r.segments[1];
        String slug = r.segments[2];
        JsonObject race = raceBySlug(slug);
        if (race == null) {
            return StubServer.Reply.error(404, "Unknown virtual race " + slug);
        }

        if (r.is("POST", "virtual-races/{app}/{race}/calculateEventRequest")) {
            JsonObject body = JsonParser.parseString(r.body()).getAsJsonObject();
            double distance = body.has("eventDistance") ? body.get("eventDistance").getAsDouble() : -1;
            String name = str(body, "eventName");
            for (JsonElement e : race.getAsJsonArray("Events")) {
                JsonObject event = e.getAsJsonObject();
                boolean sameDistance = event.has("distanceInMeters")
                        && Math.abs(event.get("distanceInMeters").getAsDouble() - distance) < 1;
                if (sameDistance || (name != null && name.equals(str(event, "name")))) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("data", str(event, "copernicoEvent") != null ? str(event, "copernicoEvent") : str(event, "name"));
                    return StubServer.Reply.json(answer.toString());
                }
            }
            return StubServer.Reply.error(404, "No event of " + slug + " for " + distance + " m");
        }

        if (r.is("PUT", "virtual-races/{app}/{race}/{event}/athlete")) {
            JsonObject inscription = JsonParser.parseString(r.body()).getAsJsonObject();
            JsonObject athlete = new JsonObject();
            athlete.addProperty("id", String.valueOf(ids.incrementAndGet()));
            athlete.addProperty("event", r.segments[3]);
            athlete.addProperty("name", str(inscription, "name"));
            athlete.addProperty("surname", str(inscription, "surname"));
            athlete.addProperty("dorsal", str(inscription, "dorsal"));
            athlete.addProperty("birthdate", str(inscription, "birthdate"));
            athlete.addProperty("status", "registered");
            athlete.addProperty("race", slug);
            athlete.addProperty("app", appId);
            athletes.put(str(athlete, "id"), athlete);
            return StubServer.Reply.json(athleteData(athlete).toString());
        }

        if (r.is("POST", "virtual-races/{app}/{race}/{event}/athlete/{id}/start")) {
            JsonObject athlete = athletes.get(r.segments[5]);
            if (athlete == null) {
                return StubServer.Reply.error(404, "Unknown athlete " + r.segments[5]);
            }
            JsonObject body = JsonParser.parseString(r.body()).getAsJsonObject();
            athlete.addProperty("startTime", body.get("dateTime").getAsString());
            athlete.addProperty("status", "started");
            return StubServer.Reply.json(athleteData(athlete).toString());
        }

        if (r.is("POST", "virtual-races/{app}/{race}/{event}/athlete/{id}/uploadRace/{status}")) {
            JsonObject athlete = athletes.get(r.segments[5]);
            if (athlete == null) {
                return StubServer.Reply.error(404, "Unknown athlete " + r.segments[5]);
            }
            String track = gpx(r);
            JsonObject upload = measure(track);
            upload.addProperty("id", String.valueOf(ids.incrementAndGet()));
            upload.addProperty("athleteId", r.segments[5]);
            upload.addProperty("raceId", slug);
            upload.addProperty("eventId", r.segments[3]);
            upload.addProperty("status", r.segments[7]);
            upload.addProperty("track", track);
            raceUploads.add(upload);
            athlete.addProperty("status", r.segments[7].equals("OK") ? "finished" : r.segments[7].toLowerCase(Locale.ROOT));
            JsonObject answer = new JsonObject();
            answer.addProperty("data", str(upload, "id"));
            return StubServer.Reply.json(answer.toString());
        }

        if (r.is("POST", "virtual-races/{app}/{race}/{event}/uploadTraining")) {
            if (r.query.size() != 1) {
                return StubServer.Reply.error(400, "One athlete key expected");
            }
            Map.Entry<String, String> key = r.query.entrySet().iterator().next();
            String track = gpx(r);
            JsonObject register = measure(track);
            register.addProperty("id", String.valueOf(ids.incrementAndGet()));
            register.addProperty("raceId", slug);
            register.addProperty("eventId", r.segments[3]);
            register.addProperty("created", System.currentTimeMillis());
            register.addProperty("key", key.getKey());
            register.addProperty("value", key.getValue());
            register.addProperty("track", track);
            trainings.add(register);
            JsonObject answer = new JsonObject();
            answer.addProperty("data", str(register, "id"));
            return StubServer.Reply.json(answer.toString());
        }

        if (r.is("GET", "virtual-races/{app}/{race}/_/trainings/{key}/{value}")) {
            JsonArray list = new JsonArray();
            for (JsonObject register : trainings) {
                if (slug.equals(str(register, "raceId")) && r.segments[5].equals(str(register, "key"))
                        && r.segments[6].equals(str(register, "value"))) {
                    list.add(register);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", list);
            return StubServer.Reply.json(answer.toString());
        }

        if (r.is("GET", "virtual-races/{app}/{race}/_/training/{id}")) {
            JsonArray list = new JsonArray();
            for (JsonObject register : trainings) {
                if (r.segments[5].equals(str(register, "id"))) {
                    list.add(register);
                }
            }
            if (list.size() == 0) {
                return StubServer.Reply.error(404, "Unknown training " + r.segments[5]);
            }
            JsonObject answer = new JsonObject();
            answer.add("data", list);
            return StubServer.Reply.json(answer.toString());
        }
        return null;
    }
}
