package com.allefen.stubserver;

import com.allefen.stubserver.StubServer.Reply;
import com.allefen.stubserver.StubServer.Request;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Copernico REST area ({@link StubServer#COPERNICO}) and its socket.io live updates.
 *
 * <p>Data set (stubs/data/stubdata):
 * <ul>
 * <li>race.json: the race "valencia-10k" (DataRace: emergency, twitter, config.search, videos,
 * speakers, externalAthletePhotoService) with two events, "10K" (running: 5 splits with coordinates,
 * 4 intervals named after their end split, route map of 41 points with elevations, categories Senior /
 * Veteran A / Sub23, attribute "local", team type "club", trophies) and "5K" (finished). Event and wave
 * times are given as startOffsetMinutes from the race clock.</li>
 * <li>race_athletes.json: 14 athletes (10 in the 10K, 4 in the 5K) with dorsal, gender, category,
 * club, birthdate, numberID, chip, user_id (Ana García = sportmaniacs user u1001), attributes, and
 * paceSecPerKm / startDelaySec / retiredAtKm from which passing times are computed.</li>
 * <li>race_photos.json: 7 photos with position (near the 10K splits) and uploading user; the photos users upload
 * for the race (SportmaniacsApi, type race) are listed after them.</li>
 * <li>the virtual races of VirtualApi (virtual_races.json), by their Copernico id: see {@link #virtualRace}.</li>
 * </ul>
 *
 * <p>The race clock starts when the server starts (the 10K and 5K started 45 minutes before) and only
 * moves with {@link #advance(long)}, so answers are stable during a test. Every answer is computed
 * from that clock: athlete times (gun and net, epoch rawTime), rankings at each split (overall, gender,
 * category; official and net), status, last split seen and distance, leaders, team classifications
 * (best 3 of a club), trophies, counters, searches and photo filters. Writes are kept: subscriptions,
 * locations, emergencies, push registrations, retirements and user-athlete links.
 *
 * <p>Socket: a client emitting "connected"(race) joins the race room, "subscribe"(race, type, code)
 * joins the room of that athlete / leaders / ranking / split; "unsubscribe" leaves. Tests push with
 * {@link #pushRaceUpdate}, {@link #pushAthleteUpdate}, {@link #pushLeadersUpdate},
 * {@link #pushRankingUpdate}; {@link #advance(long)} pushes "update-athlete" for every athlete that
 * passed a split and "update-race".
 */
public class CopernicoApi {

    private static CopernicoApi instance;

    private final StubServer server;
    private final JsonObject race;
    private final List<JsonObject> athletes = new ArrayList<>();
    private final List<JsonObject> photos = new ArrayList<>();

    private final long clockOrigin = System.currentTimeMillis();
    private volatile long advanced = 0;

    private final Map<String, LinkedHashSet<String>> subscriptions = new LinkedHashMap<>();
    private final Map<String, JsonObject> subscriptionDevices = new LinkedHashMap<>();
    private final Map<String, JsonObject> locations = new LinkedHashMap<>();
    private final List<JsonObject> emergencies = new CopyOnWriteArrayList<>();
    private final List<JsonObject> pushRegistrations = new CopyOnWriteArrayList<>();
    private final Map<String, String> userLinks = new LinkedHashMap<>();
    private final Set<String> retired = Collections.synchronizedSet(new LinkedHashSet<>());
    private int nextSubscription = 1;

    public CopernicoApi(StubServer server) {
        this.server = server;
        this.race = StubServer.<JsonObject>data("race.json", JsonObject.class);
        for (JsonElement a : StubServer.<JsonObject>data("race_athletes.json", JsonObject.class).getAsJsonArray("athletes")) {
            athletes.add(a.getAsJsonObject());
        }
        for (JsonElement p : StubServer.<JsonObject>data("race_photos.json", JsonObject.class).getAsJsonArray("photos")) {
            photos.add(p.getAsJsonObject());
        }
        server.route(StubServer.COPERNICO, this::push);
        server.route(StubServer.COPERNICO, this::virtualRace);
        server.route(StubServer.COPERNICO, this::handle);
        listenSocket(server.socket());
        instance = this;
    }

    /** The Copernico area of the running stand-in server. */
    public static CopernicoApi get() {
        StubServer.get();
        return instance;
    }

    public String raceId() {
        return str(race, "id");
    }

    // ------------------------------------------------------------------ state seen by tests

    public synchronized Set<String> subscription(String id) {
        LinkedHashSet<String> athletesOf = subscriptions.get(id);
        return athletesOf == null ? null : new LinkedHashSet<>(athletesOf);
    }

    /** Body of the last follow / unfollow of a subscription (token, type, lang, app_name). */
    public synchronized JsonObject subscriptionDevice(String id) {
        return subscriptionDevices.get(id);
    }

    public List<JsonObject> emergencies() {
        return emergencies;
    }

    public List<JsonObject> pushRegistrations() {
        return pushRegistrations;
    }

    public synchronized JsonObject location(String athleteId) {
        return locations.get(athleteId);
    }

    /** Back to the data set: the race clock at its start and nothing written. */
    public synchronized void reset() {
        advanced = 0;
        subscriptions.clear();
        subscriptionDevices.clear();
        locations.clear();
        emergencies.clear();
        pushRegistrations.clear();
        userLinks.clear();
        retired.clear();
    }

    // ------------------------------------------------------------------ race clock

    public long now() {
        return clockOrigin + advanced;
    }

    /** Moves the race clock and pushes the updates of every athlete that passed a split. */
    public void advance(long millis) {
        Map<String, String> before = new LinkedHashMap<>();
        for (JsonObject a : athletes) {
            before.put(str(a, "id"), lastSplit(a, now()));
        }
        advanced += millis;
        for (JsonObject a : athletes) {
            String after = lastSplit(a, now());
            if (after != null && !after.equals(before.get(str(a, "id")))) {
                pushAthleteUpdate(raceId(), str(a, "id"));
            }
        }
        pushRaceUpdate(raceId());
    }

    // ------------------------------------------------------------------ socket.io

    private void listenSocket(SocketIOServer socket) {
        socket.addEventListener("connected", String.class, (client, raceId, ack) -> client.joinRoom(raceRoom(raceId)));
        socket.addMultiTypeEventListener("subscribe", (client, args, ack) -> {
            if (args.size() >= 3) {
                client.joinRoom(room(args.get(0), args.get(1), args.get(2)));
            }
        }, String.class, String.class, String.class);
        socket.addMultiTypeEventListener("unsubscribe", (client, args, ack) -> leave(client, args.getArgs()),
                String.class, String.class, String.class);
    }

    private void leave(SocketIOClient client, List<Object> args) {
        if (args.size() >= 3) {
            client.leaveRoom(room(args.get(0), args.get(1), args.get(2)));
        } else if (args.size() == 1) {
            client.leaveRoom(raceRoom(String.valueOf(args.get(0))));
        }
    }

    private static String raceRoom(String raceId) {
        return "race:" + raceId;
    }

    private static String room(Object raceId, Object type, Object code) {
        return raceId + ":" + type + ":" + code;
    }

    /** "update-race" (no payload: every race listener reloads). */
    public void pushRaceUpdate(String raceId) {
        server.socket().getRoomOperations(raceRoom(raceId)).sendEvent("update-race");
    }

    /** "update-athlete" to the listeners of the athlete, by id and by dorsal (the payload is the code they subscribed). */
    public void pushAthleteUpdate(String raceId, String athleteId) {
        JsonObject a = findAthlete(athleteId);
        server.socket().getRoomOperations(room(raceId, "athlete", athleteId)).sendEvent("update-athlete", athleteId);
        if (a != null && !athleteId.equals(str(a, "dorsal"))) {
            server.socket().getRoomOperations(room(raceId, "athlete", str(a, "dorsal"))).sendEvent("update-athlete", str(a, "dorsal"));
        }
    }

    public void pushLeadersUpdate(String raceId, String event) {
        server.socket().getRoomOperations(room(raceId, "leaders", event)).sendEvent("update-leaders", event);
    }

    public void pushRankingUpdate(String raceId, String route) {
        server.socket().getRoomOperations(room(raceId, "ranking", route)).sendEvent("update-ranking", route);
    }

    // ------------------------------------------------------------------ REST

    /** Push registrations of any race: the live race, the virtual ones, and "_", the selector's for every race. */
    private Reply push(Request r) {
        if (!r.is("POST", "races/{race}/push")) {
            return null;
        }
        pushRegistrations.add(JsonParser.parseString(r.body()).getAsJsonObject());
        return data(true);
    }

    private Reply handle(Request r) {
        if (r.is("GET", "races")) {
            JsonArray list = new JsonArray();
            list.add(raceView());
            return data(list);
        }
        if (r.is("GET", "athletes/{id}")) {
            JsonObject a = findAthlete(r.segments[1]);
            return a == null ? Reply.error(404, "Unknown athlete " + r.segments[1]) : data(athleteView(a, null));
        }
        if (r.segments.length < 2 || !"races".equals(r.segments[0])) {
            return null;
        }
        if (!raceId().equals(r.segments[1])) {
            return Reply.error(404, "Unknown race " + r.segments[1]);
        }
        String[] s = r.segments;
        if (r.is("GET", "races/{race}/video/{location}/{athlete}/{time}")
                || r.is("GET", "races/{race}/video/{location}/{athlete}/{time}/{part}")) {
            return replay(r);
        }
        if (r.is("GET", "races/{race}")) {
            return data(raceView());
        }
        if (r.is("GET", "races/{race}/info")) {
            JsonArray items = new JsonArray();
            JsonObject item = new JsonObject();
            item.addProperty("type", "description");
            item.addProperty("title", str(race, "name"));
            item.addProperty("content", race.getAsJsonArray("events").size() + " events");
            items.add(item);
            return data(items);
        }
        if (s.length >= 4 && event(s[3]) == null && !s[2].startsWith("athlete") && !s[2].startsWith("subscription")
                && !s[2].equals("photos") && !s[2].equals("select") && !s[2].equals("search-athlete")) {
            return Reply.error(404, "Unknown event " + s[3]);
        }
        if (r.is("GET", "races/{race}/status/{event}")) {
            // athletes by the last split they were seen at (the finish split counts the finishers), "notstarted" the rest
            JsonObject counts = new JsonObject();
            counts.addProperty("notstarted", 0);
            for (JsonElement split : event(s[3]).getAsJsonArray("splits")) {
                counts.addProperty(str(split.getAsJsonObject(), "name"), 0);
            }
            for (JsonObject a : eventAthletes(s[3])) {
                String seen = lastSplit(a, now());
                String key = seen == null ? "notstarted" : seen;
                counts.addProperty(key, (counts.has(key) ? counts.get(key).getAsInt() : 0) + 1);
            }
            return data(counts);
        }
        if (r.is("GET", "races/{race}/trophies/{event}")) {
            return data(trophies(s[3]));
        }
        if (r.is("GET", "races/{race}/commentator/{event}/{split}")) {
            JsonArray list = new JsonArray();
            for (Passing p : passings(s[3], s[4], now())) {
                JsonObject o = new JsonObject();
                copy(p.athlete, o, "id", "name", "surname", "dorsal");
                o.addProperty("time", p.time);
                o.addProperty("rawTime", p.raw);
                list.add(o);
            }
            return data(list);
        }
        if (r.is("GET", "races/{race}/leaders/{event}")) {
            return data(leaderGroups(s[3], intQuery(r, "limit", 10)));
        }
        if (r.is("GET", "races/{race}/leaders-counter/{event}/{filter}")) {
            return data(leaders(s[3], s[4]).size());
        }
        if (r.is("GET", "races/{race}/leaders/{event}/{filter}")) {
            return data(page(leaders(s[3], s[4]), r));
        }
        if (r.is("GET", "races/{race}/counter/{event}/{interval}/official/{filter}")) {
            return data(intervalRanking(s[3], s[4], s[6]).size());
        }
        if (r.is("GET", "races/{race}/ranking/{event}/{interval}/official/{filter}")) {
            return data(page(intervalRanking(s[3], s[4], s[6]), r));
        }
        if (r.is("GET", "races/{race}/teams-counter/{event}/{interval}/{teamType}")) {
            return data(teams(s[3], s[4], s[5]).size());
        }
        if (r.is("GET", "races/{race}/teams/{event}/{interval}/{teamType}")) {
            return data(page(teams(s[3], s[4], s[5]), r));
        }
        Reply reply = handleAthletes(r, s);
        if (reply == null) {
            reply = handleSubscriptions(r, s);
        }
        if (reply == null) {
            reply = handlePhotos(r, s);
        }
        return reply;
    }

    private Reply handleAthletes(Request r, String[] s) {
        if (r.is("GET", "races/{race}/athletes/list")) {
            JsonArray list = new JsonArray();
            for (JsonObject a : athletes) {
                list.add(athleteView(a, null));
            }
            return data(list);
        }
        if (r.is("GET", "races/{race}/athletes/byChip/{chip}/distance")) {
            for (JsonObject a : athletes) {
                if (a.getAsJsonArray("chip").contains(new com.google.gson.JsonPrimitive(s[4]))) {
                    Split last = lastPassed(a, now());
                    return data(last == null ? 0 : (long) (last.distance / 1000));
                }
            }
            return Reply.error(404, "Unknown chip " + s[4]);
        }
        if (r.is("POST", "races/{race}/search-athlete")) {
            JsonObject q = JsonParser.parseString(r.body()).getAsJsonObject();
            for (JsonObject a : athletes) {
                if (same(q, a, "dorsal") && (!has(q, "event") || same(q, a, "event"))
                        && (!has(q, "birthdate") || sameDate(str(q, "birthdate"), str(a, "birthdate")))
                        && (!has(q, "numberID") || str(q, "numberID").equalsIgnoreCase(str(a, "numberID")))) {
                    return data(str(a, "id"));
                }
            }
            return data("0");
        }
        if (s.length >= 3 && "select".equals(s[2])) {
            if ("POST".equals(r.method)) {
                JsonObject link = JsonParser.parseString(r.body()).getAsJsonObject();
                if (findAthlete(str(link, "athleteId")) == null) {
                    return Reply.error(404, "Unknown athlete " + str(link, "athleteId"));
                }
                synchronized (this) {
                    userLinks.put(str(link, "athleteId"), str(link, "userId"));
                }
                return data(true);
            }
            JsonArray list = new JsonArray();
            for (JsonObject a : athletes) {
                boolean byUser = r.query.containsKey("userId") && (r.query.get("userId").equals(str(a, "user_id"))
                        || r.query.get("userId").equals(userLinks.get(str(a, "id"))));
                boolean byBirthday = r.query.containsKey("dorsal") && r.query.get("dorsal").equals(str(a, "dorsal"))
                        && sameDate(r.query.getOrDefault("birthday", ""), str(a, "birthdate"));
                if (byUser || byBirthday) {
                    list.add(athleteView(a, null));
                }
            }
            return data(list);
        }
        if (s.length < 4 || !"athlete".equals(s[2])) {
            return null;
        }
        JsonObject a = findAthlete(s[3]);
        if (a == null) {
            return Reply.error(404, "Unknown athlete " + s[3]);
        }
        String id = str(a, "id");
        if (r.is("GET", "races/{race}/athlete/{id}") || r.is("GET", "races/{race}/athlete/{id}/full")) {
            return data(athleteView(a, null));
        }
        if (r.is("GET", "races/{race}/athlete/{id}/full/{event}")) {
            return data(athleteView(a, s[5]));
        }
        if (r.is("GET", "races/{race}/athlete/{id}/card")) {
            JsonArray card = new JsonArray();
            card.add(cardItem("Club", "club", str(a, "club")));
            card.add(cardItem("Category", "category", str(a, "category")));
            card.add(cardItem("Gender", "gender", str(a, "gender")));
            card.add(cardItem("Event", "event", str(a, "event")));
            card.add(cardItem("Year of birth", "birth_year", str(a, "birthdate").substring(0, 4)));
            return data(card);
        }
        if (r.is("POST", "races/{race}/athlete/{id}/emergency")) {
            JsonObject e = JsonParser.parseString(r.body()).getAsJsonObject();
            e.addProperty("athlete", id);
            emergencies.add(e);
            return data(true);
        }
        if (r.is("POST", "races/{race}/athlete/{id}/retired")) {
            retired.add(id);
            return data(true);
        }
        return athleteLocation(r, id);
    }

    /** The athlete's location: posted by the tracking, read back; null for other requests. */
    private Reply athleteLocation(Request r, String id) {
        if (r.is("POST", "races/{race}/athlete/{id}/location")) {
            synchronized (this) {
                locations.put(id, JsonParser.parseString(r.body()).getAsJsonObject());
            }
            return Reply.json("true");
        }
        if (r.is("GET", "races/{race}/athlete/{id}/location")) {
            JsonObject location = location(id);
            return location == null ? Reply.error(404, "No location of athlete " + id) : Reply.json(location);
        }
        return null;
    }

    private synchronized Reply handleSubscriptions(Request r, String[] s) {
        if (s.length < 3 || !"subscription".equals(s[2])) {
            return null;
        }
        if (r.is("POST", "races/{race}/subscription")) {
            String id = "sub" + (nextSubscription++);
            subscriptions.put(id, new LinkedHashSet<>());
            return data(id);
        }
        LinkedHashSet<String> followed = subscriptions.get(s[3]);
        if (followed == null) {
            return Reply.error(404, "Unknown subscription " + s[3]);
        }
        if (r.is("PUT", "races/{race}/subscription/{id}")) {
            JsonObject body = JsonParser.parseString(r.body()).getAsJsonObject();
            JsonObject a = findAthlete(str(body, "athlete"));
            if (a == null) {
                return Reply.error(404, "Unknown athlete " + str(body, "athlete"));
            }
            followed.add(str(a, "id"));
            subscriptionDevices.put(s[3], body);
        } else if (r.is("DELETE", "races/{race}/subscription/{id}/{athlete}")) {
            JsonObject a = findAthlete(s[4]);
            if (a == null || !followed.remove(str(a, "id"))) {
                return Reply.error(404, "Athlete " + s[4] + " not followed");
            }
            if (r.bodyBytes.length > 0) {
                subscriptionDevices.put(s[3], JsonParser.parseString(r.body()).getAsJsonObject());
            }
        } else if (!r.is("GET", "races/{race}/subscription/{id}")) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (String id : followed) {
            list.add(athleteView(findAthlete(id), null));
        }
        return data(list);
    }

    /** The race's photos and, after them, those its users uploaded for it. */
    private List<JsonObject> racePhotos() {
        List<JsonObject> all = new ArrayList<>(photos);
        all.addAll(SportmaniacsApi.get().racePhotos(raceId()));
        return all;
    }

    private Reply handlePhotos(Request r, String[] s) {
        if (r.is("GET", "races/{race}/photos/{id}")) {
            for (JsonObject p : racePhotos()) {
                if (s[3].equals(str(p, "id"))) {
                    return data(photoView(p));
                }
            }
            return Reply.error(404, "Unknown photo " + s[3]);
        }
        if (!r.is("GET", "races/{race}/photos")) {
            return null;
        }
        Predicate<JsonObject> filter = p -> true;
        if (r.query.containsKey("user")) {
            String user = r.query.get("user");
            filter = p -> user.equals(str(p, "user_id"));
        } else if (r.query.containsKey("latitude") && r.query.containsKey("longitude")) {
            double lat = Double.parseDouble(r.query.get("latitude"));
            double lng = Double.parseDouble(r.query.get("longitude"));
            filter = p -> has(p, "latitude") && metres(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()) <= 100;
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : racePhotos()) {
            if (filter.test(p)) {
                list.add(photoView(p));
            }
        }
        JsonObject found = new JsonObject();
        found.add("photos", list);
        return data(found);
    }

    /** The photo with its image addresses on this server (the data set keeps them host-relative: http://127.0.0.1/photos/..). */
    private JsonObject photoView(JsonObject p) {
        JsonObject view = p.deepCopy();
        for (String key : new String[]{"original", "thumbnail"}) {
            if (has(p, key)) {
                view.addProperty(key, server.onThisServer(str(p, key)));
            }
        }
        return view;
    }

    // ------------------------------------------------------------------ video replays (added by the view_commons helper)

    private byte[] replayClip;

    /**
     * The video repetition of an athlete at a split with videoRepeat (by its physicalLocation), once the athlete
     * passed it: an m3u list of two clips, each a short mp4 made once with the system's ffmpeg.
     */
    private Reply replay(Request r) {
        JsonObject a = findAthlete(r.segments[4]);
        JsonObject split = null;
        if (a != null) {
            for (JsonElement e : event(str(a, "event")).getAsJsonArray("splits")) {
                JsonObject candidate = e.getAsJsonObject();
                if (r.segments[3].equals(str(candidate, "physicalLocation")) && candidate.has("videoRepeat")
                        && candidate.get("videoRepeat").getAsBoolean()) {
                    split = candidate;
                }
            }
        }
        if (split == null || !passed(a, new Split(split), now())) {
            return Reply.error(404, "No video of athlete " + r.segments[4] + " at " + r.segments[3]);
        }
        if (r.segments.length == 6) {
            String list = server.url(StubServer.COPERNICO) + r.path;
            String m3u = "#EXTM3U\n#EXTINF:1,\n" + list + "/part1.mp4\n#EXTINF:1,\n" + list + "/part2.mp4\n";
            return new Reply(200, "audio/x-mpegurl", m3u.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        synchronized (this) {
            if (replayClip == null) {
                try {
                    java.io.File clip = java.io.File.createTempFile("replay", ".mp4");
                    clip.delete();
                    new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10",
                            "-pix_fmt", "yuv420p", clip.getPath()).redirectErrorStream(true).start().waitFor();
                    replayClip = java.nio.file.Files.readAllBytes(clip.toPath());
                    clip.delete();
                } catch (java.io.IOException | InterruptedException e) {
                    return Reply.error(500, "No video clip: " + e);
                }
            }
        }
        return new Reply(200, "video/mp4", replayClip);
    }

    // ------------------------------------------------------------------ virtual races

    /**
     * A virtual race of VirtualApi's catalogue as Copernico serves it: the race (an event per virtual event, named as
     * calculateEventRequest answers, with the event's route, if any, as its map) and the athletes
     * VirtualApi created for it with their locations. Other races are left to {@link #handle}.
     */
    private Reply virtualRace(Request r) {
        JsonObject race = r.segments.length < 2 || !"races".equals(r.segments[0]) ? null : VirtualApi.get().copernicoRace(r.segments[1]);
        if (race == null) {
            return null;
        }
        String[] s = r.segments;
        if (r.is("GET", "races/{race}")) {
            return data(virtualRaceView(race, s[1]));
        }
        JsonObject a = s.length < 4 || !"athlete".equals(s[2]) ? null : VirtualApi.get().athlete(race, s[3]);
        if (a == null) {
            return Reply.error(404, "Unknown athlete or path " + r.path);
        }
        if (r.is("GET", "races/{race}/athlete/{id}") || r.is("GET", "races/{race}/athlete/{id}/full")) {
            JsonObject view = new JsonObject();
            copy(a, view, "id", "dorsal", "name", "surname", "birthdate", "event", "status");
            if (a.has("startTime")) {
                view.addProperty("startTime", iso(a.get("startTime").getAsLong()));
            }
            return data(view);
        }
        Reply location = athleteLocation(r, str(a, "id"));
        return location != null ? location : Reply.error(404, "Unknown path " + r.path);
    }

    private static JsonObject virtualRaceView(JsonObject race, String id) {
        JsonObject view = new JsonObject();
        view.addProperty("id", id);
        copy(race, view, "idRace", "name");
        view.addProperty("mode", "virtual");
        boolean raceFinished = true;
        JsonArray events = new JsonArray();
        for (JsonElement e : race.getAsJsonArray("Events")) {
            JsonObject virtual = e.getAsJsonObject();
            JsonObject event = new JsonObject();
            event.addProperty("name", has(virtual, "copernicoEvent") ? str(virtual, "copernicoEvent") : str(virtual, "name"));
            event.add("distance", virtual.get("distanceInMeters"));
            event.addProperty("startTime", iso(virtual.get("utc_time").getAsLong() * 1000));
            event.addProperty("finished", virtual.get("utc_endtime").getAsLong() * 1000 < System.currentTimeMillis());
            // every event carries its map (its route, or no points for an event run anywhere) and its start and finish
            JsonArray route = virtual.has("map") ? virtual.getAsJsonObject("map").getAsJsonArray("rout") : new JsonArray();
            JsonObject map = new JsonObject();
            map.add("points", route.deepCopy());
            map.addProperty("main", true);
            event.add("map", map);
            JsonArray splits = new JsonArray();
            splits.add(virtualSplit("Start", "start", 0, route.size() == 0 ? null : route.get(0).getAsJsonObject()));
            splits.add(virtualSplit("Finish", "finish", virtual.get("distanceInMeters").getAsDouble(),
                    route.size() == 0 ? null : route.get(route.size() - 1).getAsJsonObject()));
            event.add("splits", splits);
            raceFinished &= event.get("finished").getAsBoolean();
            events.add(event);
        }
        view.add("events", events);
        view.addProperty("finished", raceFinished);
        return view;
    }

    private static JsonObject virtualSplit(String name, String type, double distance, JsonObject point) {
        JsonObject split = new JsonObject();
        split.addProperty("name", name);
        split.addProperty("type", type);
        split.addProperty("someDistance", distance);
        split.addProperty("physicalLocation", type);
        if (point != null) {
            split.add("lat", point.get("lat"));
            split.add("lng", point.get("lng"));
        }
        return split;
    }

    // ------------------------------------------------------------------ race and athletes

    private JsonObject event(String name) {
        for (JsonElement e : race.getAsJsonArray("events")) {
            if (name.equals(str(e.getAsJsonObject(), "name"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private long eventStart(JsonObject event) {
        return clockOrigin + event.get("startOffsetMinutes").getAsLong() * 60000L;
    }

    private List<JsonObject> eventAthletes(String event) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : athletes) {
            if (event.equals(str(a, "event"))) {
                list.add(a);
            }
        }
        return list;
    }

    /** An athlete by id or by dorsal. */
    private JsonObject findAthlete(String code) {
        for (JsonObject a : athletes) {
            if (code != null && (code.equals(str(a, "id")) || code.equals(str(a, "dorsal")))) {
                return a;
            }
        }
        return null;
    }

    private JsonObject raceView() {
        JsonObject view = race.deepCopy();
        view.remove("_doc");
        long now = now();
        boolean raceFinished = true;
        for (JsonElement e : view.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            long start = eventStart(event);
            event.addProperty("startTime", iso(start));
            for (JsonElement w : event.getAsJsonArray("waves")) {
                JsonObject wave = w.getAsJsonObject();
                long waveStart = clockOrigin + wave.get("startOffsetMinutes").getAsLong() * 60000L;
                wave.addProperty("time", String.valueOf(waveStart));
                wave.addProperty("started", now >= waveStart);
                wave.remove("startOffsetMinutes");
            }
            event.remove("startOffsetMinutes");
            boolean done = true;
            for (JsonObject a : eventAthletes(str(event, "name"))) {
                String status = status(a, now);
                done &= "finished".equals(status) || "retired".equals(status);
            }
            event.addProperty("finished", event.get("finished").getAsBoolean() || done);
            raceFinished &= event.get("finished").getAsBoolean();
        }
        view.addProperty("finished", raceFinished);
        view.addProperty("athletes", athletes.size());
        return view;
    }

    private static class Split {
        final String name;
        final double distance;

        Split(JsonObject split) {
            name = str(split, "name");
            distance = split.get("someDistance").getAsDouble();
        }
    }

    private List<Split> splits(String event) {
        List<Split> list = new ArrayList<>();
        for (JsonElement s : event(event).getAsJsonArray("splits")) {
            list.add(new Split(s.getAsJsonObject()));
        }
        return list;
    }

    /** Net time (ms) the athlete needs to reach the distance. */
    private static long netTime(JsonObject a, double metres) {
        return Math.round(a.get("paceSecPerKm").getAsDouble() * metres);
    }

    private static long delay(JsonObject a) {
        return a.get("startDelaySec").getAsLong() * 1000L;
    }

    private boolean passed(JsonObject a, Split split, long now) {
        long netElapsed = now - eventStart(event(str(a, "event"))) - delay(a);
        boolean beforeRetirement = !a.has("retiredAtKm") || split.distance <= a.get("retiredAtKm").getAsDouble() * 1000;
        return netElapsed >= netTime(a, split.distance) && beforeRetirement
                && (!retired.contains(str(a, "id")) || split.distance == 0);
    }

    private Split lastPassed(JsonObject a, long now) {
        Split last = null;
        for (Split split : splits(str(a, "event"))) {
            if (passed(a, split, now)) {
                last = split;
            }
        }
        return last;
    }

    private String lastSplit(JsonObject a, long now) {
        Split last = lastPassed(a, now);
        return last == null ? null : last.name;
    }

    private String status(JsonObject a, long now) {
        List<Split> splits = splits(str(a, "event"));
        Split last = lastPassed(a, now);
        if (last == null) {
            return "notstarted";
        }
        if (last == splits.get(splits.size() - 1) || last.name.equals(splits.get(splits.size() - 1).name)) {
            return "finished";
        }
        long netElapsed = now - eventStart(event(str(a, "event"))) - delay(a);
        if (retired.contains(str(a, "id"))
                || (a.has("retiredAtKm") && netElapsed > netTime(a, a.get("retiredAtKm").getAsDouble() * 1000))) {
            return "retired";
        }
        return "running";
    }

    private static class Passing {
        JsonObject athlete;
        long time;
        long net;
        long raw;
    }

    /** Passings at a split of an event, by official (gun) time. */
    private List<Passing> passings(String event, String splitName, long now) {
        List<Passing> list = new ArrayList<>();
        for (Split split : splits(event)) {
            if (!split.name.equals(splitName)) {
                continue;
            }
            for (JsonObject a : eventAthletes(event)) {
                if (passed(a, split, now)) {
                    Passing p = new Passing();
                    p.athlete = a;
                    p.net = netTime(a, split.distance);
                    p.time = p.net + delay(a);
                    p.raw = eventStart(event(event)) + p.time;
                    list.add(p);
                }
            }
        }
        list.sort(Comparator.comparingLong(p -> p.time));
        return list;
    }

    /** Ranking of the athlete at a split, positions among the athletes that passed it. */
    private JsonObject ranking(JsonObject a, String splitName, long now) {
        List<Passing> all = passings(str(a, "event"), splitName, now);
        Passing mine = null;
        for (Passing p : all) {
            if (p.athlete == a) {
                mine = p;
            }
        }
        if (mine == null) {
            return null;
        }
        JsonObject r = new JsonObject();
        copy(a, r, "id", "name", "surname", "dorsal", "club", "category");
        r.addProperty("split", splitName);
        r.addProperty("location", splitName);
        r.addProperty("time", mine.time);
        r.addProperty("net", mine.net);
        r.addProperty("rawTime", mine.raw);
        double average = a.get("paceSecPerKm").getAsDouble() / 1000;
        r.addProperty("average", average);
        r.addProperty("averageNet", average);
        final Passing me = mine;
        r.addProperty("pos", position(all, me, p -> true, false));
        r.addProperty("posNet", position(all, me, p -> true, true));
        r.addProperty("posGen", position(all, me, p -> same(p.athlete, a, "gender"), false));
        r.addProperty("posGenNet", position(all, me, p -> same(p.athlete, a, "gender"), true));
        r.addProperty("posCat", position(all, me, p -> same(p.athlete, a, "category"), false));
        r.addProperty("posCatNet", position(all, me, p -> same(p.athlete, a, "category"), true));
        return r;
    }

    private static int position(List<Passing> all, Passing me, Predicate<Passing> group, boolean net) {
        int pos = 1;
        for (Passing p : all) {
            if (p != me && group.test(p) && (net ? p.net < me.net : p.time < me.time)) {
                pos++;
            }
        }
        return pos;
    }

    /**
     * DataAthlete JSON: the athlete's fields, its event under "events" and the same event flattened
     * (times, rankings, leader, status, last split, distance, predictive) at the time of the race clock.
     */
    private JsonObject athleteView(JsonObject a, String onlyEvent) {
        long now = now();
        String eventName = str(a, "event");
        JsonObject view = new JsonObject();
        copy(a, view, "id", "dorsal", "name", "surname", "gender", "gender_type", "category", "club", "birthdate",
                "numberID", "user_id", "featured", "color", "attributes", "chip");
        if (userLinks.containsKey(str(a, "id"))) {
            view.addProperty("user_id", userLinks.get(str(a, "id")));
        }
        JsonObject ev = new JsonObject();
        ev.addProperty("event", eventName);
        copy(a, ev, "category", "dorsal", "chip");
        ev.addProperty("wave", eventName);
        ev.addProperty("startTime", iso(eventStart(event(eventName)) + delay(a)));
        ev.addProperty("status", status(a, now));
        Split last = lastPassed(a, now);
        ev.addProperty("last_split_seen", last == null ? null : last.name);
        ev.addProperty("distance", last == null ? 0 : last.distance);
        JsonObject times = new JsonObject();
        JsonObject rankings = new JsonObject();
        JsonObject predictive = new JsonObject();
        for (Split split : splits(eventName)) {
            predictive.addProperty(split.name, a.get("paceSecPerKm").getAsDouble() / 1000);
            JsonObject ranking = ranking(a, split.name, now);
            if (ranking != null) {
                JsonObject time = new JsonObject();
                time.addProperty("split", split.name);
                time.addProperty("time", String.valueOf(ranking.get("time").getAsLong()));
                times.add(split.name, time);
                if (split.distance > 0) {
                    rankings.add(split.name, ranking);
                }
            }
        }
        ev.add("times", times);
        ev.add("rankings", rankings);
        ev.add("predictive", predictive);
        if (last != null) {
            JsonObject leader = ranking(a, last.name, now);
            ev.add("leader", leader);
        }
        JsonArray events = new JsonArray();
        if (onlyEvent == null || onlyEvent.equals(eventName)) {
            events.add(ev);
            for (Map.Entry<String, JsonElement> field : ev.entrySet()) {
                view.add(field.getKey(), field.getValue());
            }
        }
        view.add("events", events);
        return view;
    }

    private boolean matches(JsonObject a, String filter) {
        if (filter == null || filter.isEmpty() || "all".equals(filter)) {
            return true;
        }
        String[] f = filter.split(":", 3);
        switch (f[0]) {
            case "gender":
                return f.length > 1 && f[1].equals(str(a, "gender"));
            case "category":
                return f.length > 1 && f[1].equals(str(a, "category"));
            case "attribute":
                JsonObject attributes = a.getAsJsonObject("attributes");
                return f.length > 1 && attributes != null && attributes.has(f[1])
                        && (f.length < 3 || f[2].equals(str(attributes, f[1])));
            default:
                return false;
        }
    }

    /** Leaders of an event: furthest split first, then time there (finishers by time first). */
    private List<JsonObject> leaders(String event, String filter) {
        long now = now();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : eventAthletes(event)) {
            Split last = lastPassed(a, now);
            if (last != null && last.distance > 0 && matches(a, filter)) {
                JsonObject r = ranking(a, last.name, now);
                r.addProperty("distance", last.distance);
                list.add(r);
            }
        }
        list.sort(Comparator.comparingDouble((JsonObject r) -> -r.get("distance").getAsDouble())
                .thenComparingLong(r -> r.get("time").getAsLong()));
        for (JsonObject r : list) {
            r.remove("distance");
        }
        return list;
    }

    private List<JsonObject> intervalRanking(String event, String interval, String filter) {
        long now = now();
        List<JsonObject> list = new ArrayList<>();
        for (Passing p : passings(event, interval, now)) {
            if (matches(p.athlete, filter)) {
                list.add(ranking(p.athlete, interval, now));
            }
        }
        return list;
    }

    /** Team classification: the 3 best times of each club at the interval; clubs with 3 athletes there. */
    private List<JsonObject> teams(String event, String interval, String teamType) {
        Map<String, List<Passing>> byTeam = new LinkedHashMap<>();
        for (Passing p : passings(event, interval, now())) {
            if (p.athlete.has(teamType)) {
                byTeam.computeIfAbsent(str(p.athlete, teamType), t -> new ArrayList<>()).add(p);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, List<Passing>> team : byTeam.entrySet()) {
            if (team.getValue().size() >= 3 && !"Independiente".equals(team.getKey())) {
                long time = 0;
                for (Passing p : team.getValue().subList(0, 3)) {
                    time += p.time;
                }
                JsonObject t = new JsonObject();
                t.addProperty("name", team.getKey());
                t.addProperty("counter", 3);
                t.addProperty("time", time);
                list.add(t);
            }
        }
        list.sort(Comparator.comparingLong(t -> t.get("time").getAsLong()));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).addProperty("pos", i + 1);
        }
        return list;
    }

    private JsonArray trophies(String eventName) {
        JsonArray list = new JsonArray();
        List<Split> splits = splits(eventName);
        String finish = splits.get(splits.size() - 1).name;
        for (JsonElement e : event(eventName).getAsJsonArray("trophies")) {
            JsonObject def = e.getAsJsonObject();
            JsonArray ranking = new JsonArray();
            for (Passing p : passings(eventName, finish, now())) {
                if (ranking.size() < def.get("number").getAsInt() && matches(p.athlete, str(def, "filter"))) {
                    JsonObject r = new JsonObject();
                    copy(p.athlete, r, "id", "name", "surname", "dorsal");
                    r.addProperty("pos", ranking.size() + 1);
                    r.addProperty("time", p.time);
                    ranking.add(r);
                }
            }
            JsonObject trophy = new JsonObject();
            trophy.addProperty("name", str(def, "name"));
            trophy.addProperty("type", "time");
            trophy.add("ranking", ranking);
            list.add(trophy);
        }
        return list;
    }

    /** Legacy leaders by group: all, each gender, each category. */
    private JsonArray leaderGroups(String event, int limit) {
        List<String> groups = new ArrayList<>();
        groups.add("all");
        groups.add("gender:male");
        groups.add("gender:female");
        for (JsonElement c : event(event).getAsJsonArray("categories")) {
            groups.add("category:" + str(c.getAsJsonObject(), "name"));
        }
        JsonArray list = new JsonArray();
        for (String group : groups) {
            JsonObject g = new JsonObject();
            g.addProperty("name", group.contains(":") ? group.substring(group.indexOf(':') + 1) : group);
            JsonArray ranking = new JsonArray();
            for (JsonObject r : leaders(event, group)) {
                if (ranking.size() < limit) {
                    ranking.add(r);
                }
            }
            g.add("ranking", ranking);
            list.add(g);
        }
        return list;
    }

    private static JsonArray page(List<JsonObject> list, Request r) {
        int limit = intQuery(r, "limit", 10);
        int page = Math.max(1, intQuery(r, "page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(list.size(), page * limit); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private static JsonObject cardItem(String key, String code, String value) {
        JsonObject k = new JsonObject();
        k.addProperty("literal", key);
        k.addProperty("code", code);
        k.addProperty("translatable", true);
        JsonObject v = new JsonObject();
        v.addProperty("literal", value);
        v.addProperty("translatable", false);
        JsonObject item = new JsonObject();
        item.add("key", k);
        item.add("value", v);
        return item;
    }

    // ------------------------------------------------------------------ helpers

    private static Reply data(Object value) {
        JsonObject body = new JsonObject();
        body.add("data", StubServer.GSON.toJsonTree(value));
        return Reply.json(body);
    }

    private static int intQuery(Request r, String name, int otherwise) {
        try {
            return Integer.parseInt(r.query.get(name));
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean has(JsonObject o, String name) {
        return str(o, name) != null && !str(o, name).isEmpty();
    }

    private static boolean same(JsonObject a, JsonObject b, String name) {
        return str(a, name) != null && str(a, name).equals(str(b, name));
    }

    /** A typed date (yyyy-MM-dd, dd/MM/yyyy or an ISO time) against the athlete's yyyy-MM-dd birthdate. */
    private static boolean sameDate(String typed, String birthdate) {
        String digits = typed.replaceAll("[^0-9]", "");
        String ymd = birthdate.replaceAll("[^0-9]", "");
        return digits.startsWith(ymd) || (digits.length() == 8
                && (digits.substring(4) + digits.substring(2, 4) + digits.substring(0, 2)).equals(ymd));
    }

    private static void copy(JsonObject from, JsonObject to, String... names) {
        for (String name : names) {
            if (from.has(name)) {
                to.add(name, from.get(name).deepCopy());
            }
        }
    }

    private static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
