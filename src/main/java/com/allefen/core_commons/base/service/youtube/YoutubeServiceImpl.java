package com.allefen.core_commons.base.service.youtube;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Viewer count of a YouTube video from the YouTube Data API (videos?part=liveStreamingDetails,statistics).
 */
public class YoutubeServiceImpl {

    /** Base URL of the YouTube Data API; a setting, so that it can point to another host. */
    public static String BASE_URL = "https://www.googleapis.com/youtube/v3/";

    private static final long INTERVAL_MILLIS = 10000;

    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Asks for the video's statistics now and then every few seconds, for as long as the handler keeps
     * its callbacks (remove them to stop). Each answer goes to the callback.
     */
    public void getViewsEveryXSeconds(String videoId, String key, Handler handler, Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HttpUrl url = HttpUrl.parse(BASE_URL + "videos").newBuilder()
                        .addQueryParameter("part", "liveStreamingDetails,statistics")
                        .addQueryParameter("id", videoId)
                        .addQueryParameter("key", key)
                        .build();
                okHttpClient.newCall(new Request.Builder().get().url(url).build()).enqueue(callback);
                handler.postDelayed(this, INTERVAL_MILLIS);
            }
        });
    }

    /**
     * Shows in the text view the concurrent viewers of a live video, or the view count of another one.
     */
    public void setViewsInTextView(Response response, Activity activity, TextView textView) {
        if (activity == null || textView == null) {
            return;
        }
        String views = null;
        try (ResponseBody body = response.body()) {
            if (response.isSuccessful() && body != null) {
                JsonArray items = new JsonParser().parse(body.string()).getAsJsonObject().getAsJsonArray("items");
                if (items != null && items.size() > 0) {
                    JsonObject item = items.get(0).getAsJsonObject();
                    views = getString(item, "liveStreamingDetails", "concurrentViewers");
                    if (views == null) {
                        views = getString(item, "statistics", "viewCount");
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(YoutubeServiceImpl.class.toString(), "Error reading video views", e);
        }
        if (views != null) {
            final String text = views;
            activity.runOnUiThread(() -> textView.setText(text));
        }
    }

    private static String getString(JsonObject item, String group, String field) {
        if (item.has(group) && item.get(group).isJsonObject()) {
            JsonElement value = item.getAsJsonObject(group).get(field);
            if (value != null && !value.isJsonNull()) {
                return value.getAsString();
            }
        }
        return null;
    }
}
