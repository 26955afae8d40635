package com.allefen.stubserver;

import com.allefen.stubserver.StubServer.Reply;
import com.allefen.stubserver.StubServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the Live module reaches besides Copernico, on area {@link StubServer#APP}: the race photos' images
 * (photos/{file}.jpg), the brands' images (brands/{race}/{file}.png), YouTube's Data API videos
 * (youtube/v3/videos?id=, the base URL App's setting allefen.url.youtube is given) and Twitter's standard search
 * (twitter/1.1/search/tweets.json, the base URL the Twitter Kit stand-in is given), answered from tweets.json:
 * the tweets holding every word of the query (case-insensitive, '#' kept), newest first, count at most.
 */
public class LiveApi {

    private final List<JsonObject> tweets = new ArrayList<>();
    private final JsonArray videos = StubServer.<JsonObject>data("race.json", JsonObject.class).getAsJsonArray("videos");

    public LiveApi(StubServer server) {
        for (JsonElement t : StubServer.<JsonObject>data("tweets.json", JsonObject.class).getAsJsonArray("statuses")) {
            tweets.add(t.getAsJsonObject());
        }
        server.route(StubServer.APP, this::handle);
    }

    /**
     * The image of a race photo (CopernicoApi gives photos their address here) or of a brand (AppApi's profile): a
     * small JPEG or PNG coloured after its name.
     */
    private static Reply photo(String file) throws java.io.IOException {
        String format = file.endsWith(".png") ? "png" : "jpg";
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(file.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, format, out);
        return new Reply(200, format.equals("png") ? "image/png" : "image/jpeg", out.toByteArray());
    }

    /** YouTube's videos endpoint for the race's videos: each id's item with the figures race.json gives it (_youtube). */
    private Reply videos(String ids) {
        JsonArray items = new JsonArray();
        for (JsonElement v : videos) {
            JsonObject video = v.getAsJsonObject();
            if (ids != null && java.util.Arrays.asList(ids.split(",")).contains(video.get("id").getAsString())) {
                JsonObject item = video.getAsJsonObject("_youtube").deepCopy();
                item.addProperty("kind", "youtube#video");
                item.addProperty("id", video.get("id").getAsString());
                items.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("kind", "youtube#videoListResponse");
        body.add("items", items);
        return Reply.json(body);
    }

    private Reply handle(Request r) throws java.io.IOException {
        if (r.is("GET", "photos/{file}") && r.segments[1].endsWith(".jpg")) {
            return photo(r.segments[1]);
        }
        if (r.is("GET", "brands/{race}/{file}") && r.segments[2].endsWith(".png")) {
            return photo(r.segments[2]);
        }
        if (r.is("GET", "youtube/v3/videos")) {
            return videos(r.query.get("id"));
        }
        if (!r.is("GET", "twitter/1.1/search/tweets.json")) {
            return null;
        }
        String q = r.query.get("q");
        if (q == null || q.trim().isEmpty()) {
            return Reply.error(400, "Missing required parameter: q");
        }
        String[] words = q.toLowerCase(Locale.ROOT).trim().split("\\s+");
        int count = r.query.containsKey("count") ? Integer.parseInt(r.query.get("count")) : 15;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject tweet : tweets) {
            String text = tweet.get("text").getAsString().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                String w = word.startsWith("#") ? word : null;
                all &= w != null ? text.contains(w) : text.contains(word);
            }
            if (all) {
                found.add(tweet);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonArray statuses = new JsonArray();
        for (int i = 0; i < found.size() && i < count; i++) {
            statuses.add(found.get(i));
        }
        JsonObject body = new JsonObject();
        body.add("statuses", statuses);
        return Reply.json(body);
    }
}
