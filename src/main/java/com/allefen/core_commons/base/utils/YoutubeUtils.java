package com.allefen.core_commons.base.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeUtils {

    private static final Pattern ID_PATTERN = Pattern.compile(
            "(?:youtu\\.be/|[?&]v=|/embed/|/live/|/shorts/|/v/)([A-Za-z0-9_-]{6,})");
    private static final Pattern TIME_PATTERN = Pattern.compile("[?&#](?:t|start)=([0-9hms]+)");
    private static final Pattern TIME_PART_PATTERN = Pattern.compile("([0-9]+)([hms]?)");

    /**
     * Completes a YouTube link without scheme ("youtu.be/x" or "www.youtube.com/watch?v=x") with https.
     */
    public static String correctUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        if (!url.isEmpty() && !url.contains("://")) {
            url = "https://" + url;
        }
        return url;
    }

    /**
     * @return the video id of a YouTube link (watch, youtu.be, embed, live or shorts), or null
     */
    public static String getId(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = ID_PATTERN.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * @return the start time in seconds of a YouTube link ("t=" or "start=", as 90, 90s or 1h2m30s), or 0
     */
    public static int getTimingVideo(String url) {
        if (url == null) {
            return 0;
        }
        Matcher matcher = TIME_PATTERN.matcher(url);
        if (!matcher.find()) {
            return 0;
        }
        int seconds = 0;
        Matcher part = TIME_PART_PATTERN.matcher(matcher.group(1));
        while (part.find()) {
            int value = Integer.parseInt(part.group(1));
            switch (part.group(2)) {
                case "h":
                    seconds += value * 3600;
                    break;
                case "m":
                    seconds += value * 60;
                    break;
                default:
                    seconds += value;
                    break;
            }
        }
        return seconds;
    }
}
