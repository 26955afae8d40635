/*
 * Serves the Sportmaniacs area of the stub server from JSON seed files plus in-memory state. The
 * constructor loads races, inscription forms and seed users, records itself as the static instance
 * that get() returns, and registers five handlers on the area; each handler returns null for
 * requests it does not match. Users are keyed by lower-cased e-mail and are found from a request
 * by matching its authorization header against their id. Recovery mails go to a static mailbox
 * that lastMail reads. Rankings and statistics are recomputed from the athletes' split times on
 * each request.
 */
package com.allefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Area SPORTMANIACS of the stand-in server (core_sportmaniacs): accounts, race rankings, athletes,
 * followed athletes, user photos and the inscription form.
 * <ul>
 * <li>users (sm_users.json plus those registered): user/login, user (register), user/ (update),
 * services/user/recoveryPassword (issues a one-hour code, "mailed": see {@link #lastMail}; the code
 * works as the password and as the link token), services/user/validateToken, services/user/changePassword.
 * Wrong credentials answer status "ko". The user id is the authorization token;</li>
 * <li>races (sm_races.json): races/{slug or id}, races?prefetch, apps/{app}; events/{id}/info for its
 * events (cards made from the event);</li>
 * <li>rankings computed from the race's athletes and split times: services/rankings/all (shortRanking:
 * the finishers, or every athlete), services/rankings/summary (podiums, statistics, clubs),
 * services/rankings/lastModification, services/rankings/athlete (one athlete's splits and positions);</li>
 * <li>services/athletes?race= (the race's athletes), services/athletes/followed (per user and race);</li>
 * <li>userphotos: uploads stored in memory, listed by race (and dorsal), served at userphotos/{id}/image;</li>
 * <li>the inscription form (sm_inscription_forms.json): services/inscription/form/{event},
 * services/inscription/validation (required fields, dependencies, price), inscription/{event} (an order
 * whose payment page is AppApi's tpv).</li>
 * </ul>
 */
public class SportmaniacsApi {

    static class SplitData {
        String id;
        String name;
        int meters;
    }

    static class EventData {
        String id;
        String name;
        Integer status;
        boolean competitive;
        boolean ranking;
        int distance;
        String date;
        String start;
        String price;
        String currency;
        List<SplitData> splits;
    }

    static class CategoryData {
        String id;
        String name;
        int from;
        int to;
    }

    static class AthleteData {
        String event;
        String dorsal;
        String name;
        String surname;
        String gender;
        int birth_year;
        String club;
        int start_offset;
        List<Integer> times;
    }

    static class RaceData {
        String id;
        String slug;
        String name;
        String city;
        String date;
        JsonObject externalAthletePhotoService;
        List<EventData> events;
        List<CategoryData> categories;
        List<AthleteData> athletes;
    }

    static class UserData {
        String id;
        String email;
        String password;
        String name;
        String surname;
        String surname2;
        String phone;
        String birthdate;
        String city;
        String info;
        String photo;
    }

    static class PhotoData {
        String id;
        String type;
        String race;
        String event;
        String dorsal;
        String userId;
        String userName;
        Double latitude;
        Double longitude;
        long created;
        byte[] image;
    }

    /** An athlete of an event with the positions computed for it. */
    static class Result {
        AthleteData athlete;
        CategoryData category;
        Integer finish;
        int pos;
        int genderPos;
        int categoryPos;
    }

    private static final long CODE_LIFETIME = TimeUnit.HOURS.toMillis(1);
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9 ]{6,}");
    private static final String[] USER_FIELDS = {"email", "name", "surname", "surname2", "phone", "birthdate", "city"};

    /** e-mail address -> the last mail sent to it (the recovery code); read by whoever plays the user */
    private static final Map<String, String> MAILBOX = new LinkedHashMap<>();

    private final StubServer server;
    private final List<RaceData> races;
    private final JsonObject forms;
    private final Map<String, UserData> users = new LinkedHashMap<>();
    /** e-mail -> {code, expiry ms} */
    private final Map<String, String[]> recoveries = new LinkedHashMap<>();
    private final List<PhotoData> photos = new ArrayList<>();
    /** user id + "|" + race -> dorsals */
    private final Map<String, Set<String>> followed = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 2000;
    private int nextPhoto = 1;
    private int nextOrder = 1;

    private static SportmaniacsApi instance;

    public SportmaniacsApi(StubServer server) {
        instance = this;
        this.server = server;
        JsonObject data = StubServer.data("sm_races.json", JsonObject.class);
        races = StubServer.GSON.fromJson(data.get("races"), new TypeToken<List<RaceData>>() { }.getType());
        forms = StubServer.data("sm_inscription_forms.json", JsonObject.class);
        List<UserData> seed = StubServer.data("sm_users.json", new TypeToken<List<UserData>>() { }.getType());
        for (UserData user : seed) {
            users.put(user.email.toLowerCase(Locale.ROOT), user);
        }
        server.route(StubServer.SPORTMANIACS, this::accounts);
        server.route(StubServer.SPORTMANIACS, this::racesAndRankings);
        server.route(StubServer.SPORTMANIACS, this::athletes);
        server.route(StubServer.SPORTMANIACS, this::userPhotos);
        server.route(StubServer.SPORTMANIACS, this::inscriptions);
    }

    /** @return the last mail the server sent to this address, or null */
    public static String lastMail(String email) {
        synchronized (MAILBOX) {
            return MAILBOX.get(email.toLowerCase(Locale.ROOT));
        }
    }

    // ---------------------------------------------------------------- replies

    private static StubServer.Reply ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "ok");
        body.put("data", data);
        return StubServer.Reply.json(body);
    }

    private static StubServer.Reply ko(String listName, List<Map<String, String>> messages) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "ko");
        body.put("data", null);
        body.put(listName, messages);
        return StubServer.Reply.json(body);
    }

    private static Map<String, String> message(String field, String message) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("field", field);
        item.put("message", message);
        return item;
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> userJson(UserData user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("email", user.email);
        json.put("name", user.name);
        json.put("surname", user.surname);
        json.put("surname2", user.surname2);
        json.put("phone", user.phone);
        json.put("birthdate", user.birthdate);
        json.put("city", user.city);
        json.put("info", user.info);
        // every user carries a userPhoto; its sizes are left out when the user has no photo
        Map<String, String> photo = new LinkedHashMap<>();
        if (user.photo != null) {
            photo.put("sm", user.photo);
            photo.put("md", user.photo);
        }
        json.put("userPhoto", photo);
        return json;
    }

    private StubServer.Reply loggedIn(UserData user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", userJson(user));
        return ok(data);
    }

    private UserData byToken(StubServer.Request r) {
        String token = r.header("authorization");
        synchronized (users) {
            for (UserData user : users.values()) {
                if (user.id.equals(token)) {
                    return user;
                }
            }
        }
        return null;
    }

    private String validCode(String email) {
        String[] recovery = recoveries.get(email);
        return recovery != null && Long.parseLong(recovery[1]) > System.currentTimeMillis() ? recovery[0] : null;
    }

    private static void checkLeadField(String field, String value, List<Map<String, String>> messages) {
        if ("phone".equals(field) && (empty(value) || !PHONE.matcher(value.trim()).matches())) {
            messages.add(message(field, "Enter a valid phone number"));
        } else if ("email".equals(field) && (empty(value) || !EMAIL.matcher(value.trim()).matches())) {
            messages.add(message(field, "Enter a valid e-mail"));
        }
    }

    private StubServer.Reply accounts(StubServer.Request r) {
        synchronized (users) {
            if (r.is("POST", "user/login")) {
                JsonObject body = r.json(JsonObject.class);
                String email = String.valueOf(text(body, "email")).toLowerCase(Locale.ROOT);
                String password = text(body, "password");
                UserData user = users.get(email);
                boolean valid = user != null && password != null
                        && (password.equals(user.password) || password.equals(validCode(email)));
                if (!valid) {
                    return ko("fieldMessage", List.of(message("password", "Wrong e-mail or password")));
                }
                return loggedIn(user);
            }
            if (r.is("POST", "user")) {
                JsonObject body = r.json(JsonObject.class);
                List<Map<String, String>> messages = new ArrayList<>();
                String email = text(body, "email");
                if (empty(email) || !EMAIL.matcher(email.trim()).matches()) {
                    messages.add(message("email", "Enter a valid e-mail"));
                } else if (users.containsKey(email.trim().toLowerCase(Locale.ROOT))) {
                    messages.add(message("email", "This e-mail is already registered"));
                }
                if (text(body, "password") == null || text(body, "password").length() < 6) {
                    messages.add(message("password", "The password needs 6 characters or more"));
                }
                for (String field : new String[]{"name", "surname"}) {
                    if (empty(text(body, field))) {
                        messages.add(message(field, "This field is required"));
                    }
                }
                for (String field : body.keySet()) {
                    if (!"email".equals(field)) {
                        checkLeadField(field, text(body, field), messages);
                    }
                }
                if (!messages.isEmpty()) {
                    return ko("fieldMessage", messages);
                }
                UserData user = new UserData();
                user.id = "u" + (nextUser++);
                user.email = email.trim();
                user.password = text(body, "password");
                user.name = text(body, "name");
                user.surname = text(body, "surname");
                user.phone = text(body, "phone");
                user.birthdate = text(body, "birthdate");
                user.city = text(body, "city");
                user.info = "";
                users.put(user.email.toLowerCase(Locale.ROOT), user);
                return loggedIn(user);
            }
            if (r.is("PUT", "user")) {
                UserData user = byToken(r);
                if (user == null) {
                    return StubServer.Reply.error(401, "Not logged in");
                }
                JsonObject body = r.json(JsonObject.class);
                List<Map<String, String>> messages = new ArrayList<>();
                for (String field : body.keySet()) {
                    checkLeadField(field, text(body, field), messages);
                }
                String email = text(body, "email");
                UserData other = email == null ? null : users.get(email.toLowerCase(Locale.ROOT));
                if (other != null && other != user) {
                    messages.add(message("email", "This e-mail is already registered"));
                }
                if (!messages.isEmpty()) {
                    return ko("fieldMessage", messages);
                }
                users.remove(user.email.toLowerCase(Locale.ROOT));
                for (String field : USER_FIELDS) {
                    if (body.has(field)) {
                        String value = text(body, field);
                        switch (field) {
                            case "email": user.email = value; break;
                            case "name": user.name = value; break;
                            case "surname": user.surname = value; break;
                            case "surname2": user.surname2 = value; break;
                            case "phone": user.phone = value; break;
                            case "birthdate": user.birthdate = value; break;
                            default: user.city = value; break;
                        }
                    }
                }
                users.put(user.email.toLowerCase(Locale.ROOT), user);
                return loggedIn(user);
            }
            if (r.is("POST", "services/user/recoveryPassword")) {
                JsonObject body = r.json(JsonObject.class);
                String email = String.valueOf(text(body, "email")).trim().toLowerCase(Locale.ROOT);
                if (!users.containsKey(email)) {
                    return StubServer.Reply.json(Map.of("status", "ko", "data", "Unknown e-mail"));
                }
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                recoveries.put(email, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME)});
                String link = text(body, "url") == null ? "" : text(body, "url");
                synchronized (MAILBOX) {
                    MAILBOX.put(email, "Your recovery code is " + code + ". Or open " + link + code);
                }
                return StubServer.Reply.json(Map.of("status", "ok", "data", "sent"));
            }
            if (r.is("POST", "services/user/validateToken")) {
                String token = text(r.json(JsonObject.class), "token");
                for (Map.Entry<String, String[]> recovery : recoveries.entrySet()) {
                    if (token != null && token.equals(validCode(recovery.getKey()))) {
                        return loggedIn(users.get(recovery.getKey()));
                    }
                }
                return ko("fieldMessage", List.of(message("token", "The code is not valid")));
            }
            if (r.is("POST", "services/user/changePassword")) {
                UserData user = byToken(r);
                if (user == null) {
                    return StubServer.Reply.error(401, "Not logged in");
                }
                JsonObject body = r.json(JsonObject.class);
                String password = text(body, "password");
                if (password == null || password.length() < 6) {
                    return ko("messages", List.of(message("password", "The password needs 6 characters or more")));
                }
                if (!password.equals(text(body, "confirm"))) {
                    return ko("messages", List.of(message("confirm", "The passwords do not match")));
                }
                user.password = password;
                recoveries.remove(user.email.toLowerCase(Locale.ROOT));
                return StubServer.Reply.json(Map.of("status", "ok"));
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- races and rankings

    private RaceData race(String idOrSlug) {
        for (RaceData race : races) {
            if (race.slug.equals(idOrSlug) || race.id.equals(idOrSlug)) {
                return race;
            }
        }
        return null;
    }

    private RaceData raceOfEvent(String eventId) {
        for (RaceData race : races) {
            for (EventData event : race.events) {
                if (event.id.equals(eventId)) {
                    return race;
                }
            }
        }
        return null;
    }

    private static EventData event(RaceData race, String eventId) {
        for (EventData event : race.events) {
            if (event.id.equals(eventId)) {
                return event;
            }
        }
        return null;
    }

    private static Map<String, Object> eventJson(EventData event) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", event.id);
        json.put("name", event.name);
        json.put("status", event.status);
        json.put("competitive", event.competitive);
        json.put("ranking", event.ranking);
        return json;
    }

    private static Map<String, Object> raceItem(RaceData race) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("slug", race.slug);
        json.put("name", race.name);
        json.put("city", race.city);
        json.put("date", race.date);
        return json;
    }

    private static String clock(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    private static String pace(long seconds, int meters) {
        long perKm = meters <= 0 ? 0 : Math.round(seconds * 1000.0 / meters);
        return String.format(Locale.ROOT, "%d:%02d/km", perKm / 60, perKm % 60);
    }

    private static String fullName(AthleteData athlete) {
        return athlete.name + " " + athlete.surname;
    }

    private static String genderKey(AthleteData athlete) {
        return "gender_" + athlete.gender;
    }

    /** The athletes of an event, finishers first by official time, with their positions. */
    private static List<Result> results(RaceData race, EventData event) {
        int year = Integer.parseInt(event.date.substring(0, 4));
        int last = event.splits.size();
        List<Result> results = new ArrayList<>();
        for (AthleteData athlete : race.athletes) {
            if (!athlete.event.equals(event.id)) {
                continue;
            }
            Result result = new Result();
            result.athlete = athlete;
            for (CategoryData category : race.categories) {
                int age = year - athlete.birth_year;
                if (age >= category.from && age <= category.to) {
                    result.category = category;
                }
            }
            result.finish = athlete.times.size() >= last ? athlete.times.get(last - 1) : null;
            results.add(result);
        }
        results.sort(Comparator.comparing((Result r) -> r.finish == null ? Integer.MAX_VALUE : r.finish)
                .thenComparing(r -> Integer.parseInt(r.athlete.dorsal)));
        Map<String, Integer> counters = new LinkedHashMap<>();
        int pos = 0;
        for (Result result : results) {
            if (result.finish == null) {
                continue;
            }
            result.pos = ++pos;
            result.genderPos = counters.merge(genderKey(result.athlete), 1, Integer::sum);
            result.categoryPos = result.category == null ? 0 : counters.merge(result.category.id, 1, Integer::sum);
        }
        return results;
    }

    private Map<String, Object> rankingRow(Result result, EventData event) {
        Map<String, Object> row = new LinkedHashMap<>();
        boolean finisher = result.finish != null;
        row.put("pos", finisher ? String.valueOf(result.pos) : "-");
        row.put("gender_pos", finisher ? String.valueOf(result.genderPos) : "-");
        row.put("category_pos", finisher && result.category != null ? String.valueOf(result.categoryPos) : "-");
        row.put("dorsal", result.athlete.dorsal);
        row.put("name", fullName(result.athlete));
        row.put("club", result.athlete.club);
        row.put("gender", genderKey(result.athlete));
        row.put("category_id", result.category == null ? null : result.category.id);
        row.put("officialTime", finisher ? clock(result.finish) : "00:00:00");
        row.put("realTime", finisher ? clock(result.finish - result.athlete.start_offset) : "");
        row.put("average", finisher ? pace(result.finish, event.distance) : "");
        return row;
    }

    private static List<Map<String, String>> categories(RaceData race, List<Result> results) {
        List<Map<String, String>> categories = new ArrayList<>();
        categories.add(Map.of("key", "", "value", "General"));
        Set<String> genders = new LinkedHashSet<>();
        Set<String> used = new LinkedHashSet<>();
        for (Result result : results) {
            genders.add(result.athlete.gender);
            if (result.category != null) {
                used.add(result.category.id);
            }
        }
        if (genders.contains("M")) {
            categories.add(Map.of("key", "gender_M", "value", "Men"));
        }
        if (genders.contains("F")) {
            categories.add(Map.of("key", "gender_F", "value", "Women"));
        }
        for (CategoryData category : race.categories) {
            if (used.contains(category.id)) {
                categories.add(Map.of("key", category.id, "value", category.name));
            }
        }
        return categories;
    }

    private List<Map<String, Object>> podiums(List<Map<String, String>> categories, List<Result> results, EventData event) {
        List<Map<String, Object>> podiums = new ArrayList<>();
        for (Map<String, String> category : categories) {
            String key = category.get("key");
            List<Map<String, Object>> athletes = new ArrayList<>();
            for (Result result : results) {
                boolean in = key.isEmpty() || key.equals(genderKey(result.athlete))
                        || (result.category != null && key.equals(result.category.id));
                if (result.finish != null && in && athletes.size() < 3) {
                    Map<String, Object> athlete = new LinkedHashMap<>();
                    athlete.put("pos", String.valueOf(athletes.size() + 1));
                    athlete.put("dorsal", result.athlete.dorsal);
                    athlete.put("name", fullName(result.athlete));
                    athlete.put("club", result.athlete.club);
                    athlete.put("officialTime", clock(result.finish));
                    athlete.put("average", pace(result.finish, event.distance));
                    athletes.add(athlete);
                }
            }
            Map<String, Object> podium = new LinkedHashMap<>();
            podium.put("id", key);
            podium.put("athletes", athletes);
            podiums.add(podium);
        }
        return podiums;
    }

    private static Map<String, Object> summary(String id, String name, String type, List<String> cols, List<List<Object>> rows) {
        List<Map<String, String>> colList = new ArrayList<>();
        for (String col : cols) {
            colList.add(Map.of("name", col));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cols", colList);
        data.put("rows", rows);
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("id", id);
        summary.put("name", name);
        summary.put("type", type);
        summary.put("data", data);
        return summary;
    }

    private static List<List<Object>> countRows(Map<String, Integer> counts) {
        List<List<Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            rows.add(List.of(count.getKey(), count.getValue()));
        }
        return rows;
    }

    private static List<List<Object>> averageRows(Map<String, List<Integer>> times) {
        List<List<Object>> rows = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> group : times.entrySet()) {
            long average = Math.round(group.getValue().stream().mapToInt(Integer::intValue).average().orElse(0));
            rows.add(List.of(group.getKey(), List.of(average / 3600, (average / 60) % 60, average % 60)));
        }
        return rows;
    }

    /** Statistics of the event: participation and average times by category, club and gender; finish times. */
    private List<Map<String, Object>> summaries(List<Result> results) {
        Map<String, Integer> byCategory = new LinkedHashMap<>();
        Map<String, Integer> byClub = new TreeMap<>();
        Map<String, Integer> byGender = new LinkedHashMap<>();
        Map<String, List<Integer>> categoryTimes = new LinkedHashMap<>();
        Map<String, List<Integer>> clubTimes = new TreeMap<>();
        Map<Integer, int[]> intervals = new TreeMap<>();
        for (Result result : results) {
            String category = result.category == null ? "-" : result.category.name;
            byCategory.merge(category, 1, Integer::sum);
            byGender.merge("M".equals(result.athlete.gender) ? "Men" : "Women", 1, Integer::sum);
            boolean club = !empty(result.athlete.club);
            if (club) {
                byClub.merge(result.athlete.club, 1, Integer::sum);
            }
            if (result.finish != null) {
                categoryTimes.computeIfAbsent(category, k -> new ArrayList<>()).add(result.finish);
                if (club) {
                    clubTimes.computeIfAbsent(result.athlete.club, k -> new ArrayList<>()).add(result.finish);
                }
                int[] interval = intervals.computeIfAbsent(result.finish / 600, k -> new int[2]);
                interval["M".equals(result.athlete.gender) ? 0 : 1]++;
            }
        }
        List<List<Object>> intervalRows = new ArrayList<>();
        for (Map.Entry<Integer, int[]> interval : intervals.entrySet()) {
            long from = interval.getKey() * 600L;
            intervalRows.add(List.of(String.format(Locale.ROOT, "%d:%02d", from / 3600, (from / 60) % 60),
                    interval.getValue()[0], interval.getValue()[1]));
        }
        List<Map<String, Object>> summaries = new ArrayList<>();
        summaries.add(summary("CategoryParticipation", "Participants by category", "PieChart",
                List.of("Category", "Athletes"), countRows(byCategory)));
        summaries.add(summary("ClubParticipation", "Participants by club", "PieChart",
                List.of("Club", "Athletes"), countRows(byClub)));
        summaries.add(summary("GenderParticipation", "Participants by gender", "PieChart",
                List.of("Gender", "Athletes"), countRows(byGender)));
        summaries.add(summary("CategoryAverage", "Average time by category", "BarChart",
                List.of("Category", "Time"), averageRows(categoryTimes)));
        summaries.add(summary("ClubAverage", "Average time by club", "BarChart",
                List.of("Club", "Time"), averageRows(clubTimes)));
        summaries.add(summary("FinishTimes", "Finish times", "Pyramid",
                List.of("Time", "Men", "Women"), intervalRows));
        return summaries;
    }

    private Map<String, Object> rankingData(RaceData race, EventData event, boolean withRankings, boolean onlyFinishers) {
        List<Result> results = results(race, event);
        List<Map<String, String>> categories = categories(race, results);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("event", eventJson(event));
        data.put("categories", categories);
        List<Map<String, String>> splits = new ArrayList<>();
        for (SplitData split : event.splits) {
            splits.add(Map.of("id", split.id, "name", split.name));
        }
        data.put("splits", splits);
        data.put("podium", podiums(categories, results, event));
        data.put("summary", summaries(results));
        Map<String, Integer> clubs = new TreeMap<>();
        for (Result result : results) {
            if (!empty(result.athlete.club)) {
                clubs.merge(result.athlete.club, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> clubList = new ArrayList<>();
        for (Map.Entry<String, Integer> club : clubs.entrySet()) {
            clubList.add(Map.of("name", club.getKey(), "count", club.getValue()));
        }
        // by average finish time, the fastest first: a club's place in the list is its place (ClubsActivity)
        clubList.sort(Comparator.comparingDouble(club -> results.stream()
                .filter(result -> result.finish != null && club.get("name").equals(result.athlete.club))
                .mapToInt(result -> result.finish).average().orElse(Double.MAX_VALUE)));
        data.put("averages", Map.of("clubs", clubList));
        if (withRankings) {
            List<Map<String, Object>> rankings = new ArrayList<>();
            for (Result result : results) {
                if (result.finish != null || !onlyFinishers) {
                    rankings.add(rankingRow(result, event));
                }
            }
            data.put("rankings", rankings);
        }
        return data;
    }

    /** ms of the last passing recorded in the event (the rankings change with each one). */
    private static long lastModification(RaceData race, EventData event) {
        long start = LocalDateTime.parse(event.date + "T" + event.start)
                .atZone(ZoneId.of("Europe/Madrid")).toInstant().toEpochMilli();
        int latest = 0;
        for (AthleteData athlete : race.athletes) {
            if (athlete.event.equals(event.id)) {
                for (int time : athlete.times) {
                    latest = Math.max(latest, time + athlete.start_offset);
                }
            }
        }
        return start + latest * 1000L;
    }

    private Map<String, Object> athleteJson(RaceData race, EventData event, Result result, List<Result> results) {
        AthleteData athlete = result.athlete;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("dorsal", athlete.dorsal);
        json.put("complete_name", fullName(athlete));
        json.put("club", athlete.club);
        if (result.category != null) {
            json.put("category", Map.of("id", result.category.id, "name", result.category.name));
        }
        json.put("finisher", result.finish != null);
        json.put("raceCompetitive", event.competitive);
        json.put("raceMultiDiscipline", false);
        List<Map<String, Object>> points = new ArrayList<>();
        for (int s = 0; s < event.splits.size(); s++) {
            SplitData split = event.splits.get(s);
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("split_id", split.id);
            point.put("split_name", split.name);
            if (s < athlete.times.size()) {
                int time = athlete.times.get(s);
                int overall = 1;
                int gender = 1;
                int category = 1;
                for (Result other : results) {
                    AthleteData o = other.athlete;
                    if (o != athlete && s < o.times.size() && o.times.get(s) < time) {
                        overall++;
                        gender += o.gender.equals(athlete.gender) ? 1 : 0;
                        category += other.category != null && other.category == result.category ? 1 : 0;
                    }
                }
                point.put("splitTime", clock(time));
                point.put("splitTimeNet", clock(time - athlete.start_offset));
                point.put("splitTimeLeg", clock(time - (s == 0 ? 0 : athlete.times.get(s - 1))));
                point.put("splitTimeInMs", time * 1000L);
                point.put("average", pace(time, split.meters));
                point.put("overallPosition", String.valueOf(overall));
                point.put("categoryPosition", String.valueOf(category));
                point.put("genderPosition", String.valueOf(gender));
            } else {
                point.put("splitTime", "-");
            }
            points.add(point);
        }
        json.put("points", points);
        if (result.finish != null) {
            json.put("meta", points.get(points.size() - 1));
            List<Map<String, Object>> texts = new ArrayList<>();
            texts.add(Map.of("text", fullName(athlete), "x", 0.5, "y", 0.4, "size", 48, "color", "#000000"));
            texts.add(Map.of("text", event.name + " - " + race.name, "x", 0.5, "y", 0.5, "size", 28, "color", "#333333"));
            texts.add(Map.of("text", clock(result.finish), "x", 0.5, "y", 0.62, "size", 40, "color", "#000000"));
            texts.add(Map.of("text", "#" + result.pos, "x", 0.5, "y", 0.74, "size", 36, "color", "#C62828"));
            json.put("diploma", Map.of("background", server.url(StubServer.SPORTMANIACS) + "images/diploma.png", "texts", texts));
        }
        return json;
    }

    private StubServer.Reply racesAndRankings(StubServer.Request r) throws Exception {
        if (r.is("GET", "races/{race}")) {
            RaceData race = race(r.segments[1]);
            if (race == null) {
                return null;
            }
            Map<String, Object> json = raceItem(race);
            List<Map<String, Object>> events = new ArrayList<>();
            for (EventData event : race.events) {
                events.add(eventJson(event));
            }
            json.put("events", events);
            json.put("externalAthletePhotoService", race.externalAthletePhotoService);
            return ok(json);
        }
        if (r.is("GET", "races") || r.is("GET", "apps/{app}")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (RaceData race : races) {
                list.add(raceItem(race));
            }
            return ok(list);
        }
        if (r.is("GET", "events/{event}/info")) {
            RaceData race = raceOfEvent(r.segments[1]);
            if (race == null) {
                return null;
            }
            EventData event = event(race, r.segments[1]);
            List<Map<String, Object>> cards = new ArrayList<>();
            cards.add(Map.of("type", "text", "title", event.name,
                    "content", "<p>" + race.name + ", " + race.city + ", " + event.date + " at " + event.start + ".</p>"
                            + "<p>Distance: " + String.format(Locale.ROOT, "%.1f", event.distance / 1000.0) + " km. Price: "
                            + event.price + " " + event.currency + ".</p>"));
            StringBuilder splits = new StringBuilder("<ul>");
            for (SplitData split : event.splits) {
                splits.append("<li>").append(split.name).append(": km ")
                        .append(String.format(Locale.ROOT, "%.1f", split.meters / 1000.0)).append("</li>");
            }
            cards.add(Map.of("type", "text", "title", "Control points", "content", splits.append("</ul>").toString()));
            return StubServer.Reply.json(Map.of("data", cards));
        }
        if (r.path.startsWith("services/rankings/")) {
            String eventId = r.query.get("event");
            RaceData race = eventId == null ? null : raceOfEvent(eventId);
            if (race == null) {
                return StubServer.Reply.error(404, "Unknown event " + eventId);
            }
            EventData event = event(race, eventId);
            if (r.is("GET", "services/rankings/all")) {
                boolean shortRanking = !"false".equals(r.query.get("shortRanking"));
                return ok(rankingData(race, event, true, shortRanking));
            }
            if (r.is("GET", "services/rankings/summary")) {
                return ok(rankingData(race, event, false, true));
            }
            if (r.is("GET", "services/rankings/lastModification")) {
                return ok(lastModification(race, event));
            }
            if (r.is("GET", "services/rankings/athlete")) {
                List<Result> results = results(race, event);
                for (Result result : results) {
                    if (result.athlete.dorsal.equals(r.query.get("dorsal"))) {
                        return ok(athleteJson(race, event, result, results));
                    }
                }
                return StubServer.Reply.error(404, "No athlete " + r.query.get("dorsal") + " in event " + eventId);
            }
        }
        if (r.is("GET", "images/diploma.png")) {
            BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xFFF8E1));
            g.fillRect(0, 0, 800, 600);
            g.setColor(new Color(0xC62828));
            g.drawRect(20, 20, 760, 560);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new StubServer.Reply(200, "image/png", out.toByteArray());
        }
        return null;
    }

    // ---------------------------------------------------------------- athletes and followed athletes

    private StubServer.Reply athletes(StubServer.Request r) {
        if (r.is("GET", "services/athletes")) {
            RaceData race = race(String.valueOf(r.query.get("race")));
            if (race == null) {
                return StubServer.Reply.error(404, "Unknown race " + r.query.get("race"));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (AthleteData athlete : race.athletes) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("dorsal", athlete.dorsal);
                item.put("name", fullName(athlete));
                item.put("club", athlete.club);
                item.put("event_id", athlete.event);
                list.add(item);
            }
            list.sort(Comparator.comparing(item -> String.valueOf(item.get("name"))));
            return ok(list);
        }
        if (r.path.startsWith("services/athletes/followed")) {
            UserData user = byToken(r);
            if (user == null) {
                return StubServer.Reply.error(401, "Not logged in");
            }
            synchronized (followed) {
                Set<String> dorsals = followed.computeIfAbsent(user.id + "|" + r.query.get("race"), k -> new LinkedHashSet<>());
                if (r.is("GET", "services/athletes/followed")) {
                    List<Map<String, String>> list = new ArrayList<>();
                    for (String dorsal : dorsals) {
                        list.add(Map.of("dorsal", dorsal));
                    }
                    return ok(list);
                }
                if (r.is("PUT", "services/athletes/followed")) {
                    String dorsal = text(r.json(JsonObject.class), "dorsal");
                    if (empty(dorsal)) {
                        return StubServer.Reply.error(400, "dorsal is required");
                    }
                    dorsals.add(dorsal);
                    return StubServer.Reply.json("true");
                }
                if (r.is("DELETE", "services/athletes/followed/{dorsal}")) {
                    return StubServer.Reply.json(String.valueOf(dorsals.remove(r.segments[3])));
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- user photos

    private String imageUrl(PhotoData photo) {
        return server.url(StubServer.SPORTMANIACS) + "userphotos/" + photo.id + "/image";
    }

    private Map<String, Object> photoJson(PhotoData photo) {
        String url = imageUrl(photo);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", photo.id);
        json.put("original", url);
        json.put("resize", url);
        json.put("created", String.valueOf(photo.created));
        json.put("user_name", photo.userName);
        return json;
    }

    /** The accounts and photos of the running stand-in server. */
    public static SportmaniacsApi get() {
        StubServer.get();
        return instance;
    }

    /** The photos uploaded for the race (type race), oldest first, as Copernico lists the race's photos. */
    public List<JsonObject> racePhotos(String race) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (photos) {
            for (PhotoData photo : photos) {
                if ("race".equals(photo.type) && race.equals(photo.race)) {
                    String url = imageUrl(photo);
                    JsonObject json = new JsonObject();
                    json.addProperty("id", photo.id);
                    json.addProperty("original", url);
                    json.addProperty("thumbnail", url);
                    json.addProperty("user_id", photo.userId);
                    json.addProperty("user_name", photo.userName);
                    json.addProperty("created", String.valueOf(photo.created));
                    json.addProperty("latitude", photo.latitude);
                    json.addProperty("longitude", photo.longitude);
                    list.add(json);
                }
            }
        }
        return list;
    }

    private StubServer.Reply userPhotos(StubServer.Request r) {
        if (r.is("POST", "userphotos")) {
            UserData user = byToken(r);
            if (user == null) {
                return StubServer.Reply.error(401, "Not logged in");
            }
            JsonObject body = r.json(JsonObject.class);
            String image = String.valueOf(text(body, "image"));
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1));
            } catch (IllegalArgumentException e) {
                return StubServer.Reply.error(400, "The image is not base64 data");
            }
            if (bytes.length == 0) {
                return StubServer.Reply.error(400, "Empty image");
            }
            PhotoData photo = new PhotoData();
            photo.image = bytes;
            photo.type = text(body, "type");
            photo.race = text(body, "race");
            photo.event = text(body, "event");
            photo.userId = user.id;
            photo.latitude = text(body, "latitude") == null ? null : body.get("latitude").getAsDouble();
            photo.longitude = text(body, "longitude") == null ? null : body.get("longitude").getAsDouble();
            photo.userName = (user.name + " " + (user.surname == null ? "" : user.surname)).trim();
            photo.created = System.currentTimeMillis() / 1000L;
            String data = text(body, "data");
            if (data != null) {
                // comment = "athleteId;dorsal" of the athlete in the photo
                String comment = text(StubServer.GSON.fromJson(data, JsonObject.class), "comment");
                if (comment != null && comment.contains(";")) {
                    photo.dorsal = comment.substring(comment.indexOf(';') + 1);
                }
            }
            synchronized (photos) {
                photo.id = "up" + (nextPhoto++);
                photos.add(photo);
            }
            String url = imageUrl(photo);
            if (!"race".equals(text(body, "type"))) {
                user.photo = url;
            }
            return StubServer.Reply.json(Map.of("status", "ok", "data", url));
        }
        if (r.is("GET", "userphotos")) {
            String race = r.query.get("idRace");
            String dorsal = r.query.get("dorsal");
            String event = r.query.get("event");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (photos) {
                for (int i = photos.size() - 1; i >= 0; i--) {
                    PhotoData photo = photos.get(i);
                    boolean in = photo.race != null && photo.race.equals(race)
                            && (empty(dorsal) || dorsal.equals(photo.dorsal))
                            && (empty(dorsal) || empty(event) || empty(photo.event) || event.equals(photo.event));
                    if (in) {
                        list.add(photoJson(photo));
                    }
                }
            }
            return ok(Map.of("photos", list));
        }
        if (r.is("GET", "userphotos/{id}/image")) {
            synchronized (photos) {
                for (PhotoData photo : photos) {
                    if (photo.id.equals(r.segments[1])) {
                        return new StubServer.Reply(200, "image/jpeg", photo.image);
                    }
                }
            }
            return StubServer.Reply.error(404, "No photo " + r.segments[1]);
        }
        return null;
    }

    // ---------------------------------------------------------------- inscription form

    /** Fields of a multipart/form-data body. */
    private static Map<String, String> multipart(StubServer.Request r) {
        Map<String, String> values = new LinkedHashMap<>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return values;
        }
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : r.body().split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            Matcher matcher = name.matcher(part.substring(0, headersEnd));
            if (matcher.find()) {
                String value = part.substring(headersEnd + 4);
                values.put(matcher.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return values;
    }

    private static boolean dependenciesMet(JsonObject field, Map<String, String> values) {
        JsonArray dependencies = field.getAsJsonArray("dependencies");
        if (dependencies == null) {
            return true;
        }
        for (JsonElement element : dependencies) {
            JsonObject dependency = element.getAsJsonObject();
            String value = values.getOrDefault(text(dependency, "field"), "");
            JsonElement expected = dependency.get("value");
            List<String> accepted = new ArrayList<>();
            if (expected != null && expected.isJsonArray()) {
                expected.getAsJsonArray().forEach(e -> accepted.add(e.getAsString()));
            } else if (expected != null && !expected.isJsonNull()) {
                accepted.add(expected.getAsString());
            }
            boolean has = accepted.contains(value);
            if ("ne".equals(text(dependency, "condition")) == has) {
                return false;
            }
        }
        return true;
    }

    /** Checks the fields of the groups up to {@code current} (all when null); returns the errors. */
    private static List<Map<String, String>> validate(JsonObject form, Map<String, String> values, String current) {
        int upTo = Integer.MAX_VALUE;
        Map<String, Integer> order = new LinkedHashMap<>();
        for (JsonElement group : form.getAsJsonArray("groups")) {
            order.put(text(group.getAsJsonObject(), "name"), group.getAsJsonObject().get("order").getAsInt());
        }
        if (current != null && order.containsKey(current)) {
            upTo = order.get(current);
        }
        List<Map<String, String>> messages = new ArrayList<>();
        for (JsonElement element : form.getAsJsonArray("fields")) {
            JsonObject field = element.getAsJsonObject();
            String name = text(field, "name");
            String value = values.getOrDefault(name, "").trim();
            if (order.getOrDefault(text(field, "group"), 0) > upTo || !dependenciesMet(field, values)) {
                continue;
            }
            boolean required = field.has("required") && field.get("required").getAsBoolean();
            if (required && value.isEmpty()) {
                messages.add(message(name, "This field is required"));
            } else if (!value.isEmpty() && "email".equals(text(field, "type")) && !EMAIL.matcher(value).matches()) {
                messages.add(message(name, "Enter a valid e-mail"));
            } else if (!value.isEmpty() && "date".equals(text(field, "type")) && !value.matches("\\d{4}-\\d{2}-\\d{2}")) {
                messages.add(message(name, "Use the format yyyy-mm-dd"));
            }
        }
        return messages;
    }

    private static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.2f", value);
    }

    /** The price of the inscription with the extras chosen so far. */
    private static Map<String, Object> price(JsonObject form, Map<String, String> values) {
        double base = Double.parseDouble(text(form, "price"));
        double total = base;
        List<Map<String, String>> items = new ArrayList<>();
        for (JsonElement element : form.getAsJsonArray("extras")) {
            JsonObject extra = element.getAsJsonObject();
            String value = values.get(text(extra, "field"));
            boolean applies = value != null && (extra.has("is") ? value.equals(text(extra, "is")) : !value.equals(text(extra, "not")));
            if (applies) {
                double price = Double.parseDouble(text(extra, "price"));
                total += price;
                items.add(Map.of("text", text(extra, "text") + (extra.has("not") ? " (" + value + ")" : ""), "price", amount(price)));
            }
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("additional", text(form, "event_name"));
        detail.put("price", amount(total));
        detail.put("items", items);
        Map<String, Object> price = new LinkedHashMap<>();
        price.put("total", amount(total));
        price.put("currency", text(form, "currency"));
        price.put("list", List.of(detail));
        return price;
    }

    private static String lastGroup(JsonObject form) {
        String last = null;
        int max = Integer.MIN_VALUE;
        for (JsonElement group : form.getAsJsonArray("groups")) {
            int order = group.getAsJsonObject().get("order").getAsInt();
            if (order > max) {
                max = order;
                last = text(group.getAsJsonObject(), "name");
            }
        }
        return last;
    }

    private StubServer.Reply inscriptions(StubServer.Request r) {
        if (r.is("GET", "services/inscription/form/{event}")) {
            JsonObject form = forms.getAsJsonObject(r.segments[3]);
            if (form == null) {
                return StubServer.Reply.error(404, "No inscription form for event " + r.segments[3]);
            }
            JsonObject data = new JsonObject();
            data.add("groups", form.get("groups"));
            data.add("fields", form.get("fields"));
            data.add("subgroups", form.get("subgroups"));
            return ok(data);
        }
        if (r.is("POST", "services/inscription/validation")) {
            Map<String, String> values = multipart(r);
            JsonObject form = forms.getAsJsonObject(String.valueOf(values.get("data[event]")));
            if (form == null) {
                return StubServer.Reply.error(400, "Unknown event " + values.get("data[event]"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("form", Map.of("last", lastGroup(form)));
            data.put("field_messages", validate(form, values, r.query.get("current")));
            data.put("price", price(form, values));
            return ok(data);
        }
        if (r.is("POST", "inscription/{event}")) {
            JsonObject form = forms.getAsJsonObject(r.segments[1]);
            if (form == null) {
                return StubServer.Reply.error(404, "No inscription form for event " + r.segments[1]);
            }
            Map<String, String> values = multipart(r);
            if (!validate(form, values, null).isEmpty()) {
                return StubServer.Reply.json(Map.of("status", "ko"));
            }
            String orderId;
            synchronized (this) {
                orderId = r.segments[1] + "-" + (nextOrder++);
            }
            String tpv = server.url(StubServer.APP) + "tpv";
            String html = "<form id=\"tpv\" method=\"post\" action=\"" + tpv + "\">"
                    + hidden("order_id", orderId)
                    + hidden("amount", String.valueOf(price(form, values).get("total")))
                    + hidden("currency", text(form, "currency"))
                    + hidden("urlok", values.get("data[tpvurlok]"))
                    + hidden("urlko", values.get("data[tpvurlko]"))
                    + "</form><script>document.getElementById('tpv').submit();</script>";
            Map<String, Object> apply = new LinkedHashMap<>();
            apply.put("status", "tpv");
            apply.put("order_id", orderId);
            apply.put("form", html);
            return ok(apply);
        }
        return null;
    }

    private static String hidden(String name, String value) {
        String text = value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + text + "\"/>";
    }
}
