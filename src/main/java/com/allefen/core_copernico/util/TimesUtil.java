package com.allefen.core_copernico.util;

import java.util.Locale;

/**
 * Formatting of race times.
 */
public class TimesUtil {

    /**
     * Milliseconds as hours, minutes and seconds: "H:mm:ss" (hours not padded, e.g. "1:05:09").
     */
    public static String convertMillisInHours(long millis) {
        long seconds = Math.abs(millis) / 1000;
        return String.format(Locale.US, "%s%d:%02d:%02d", millis < 0 ? "-" : "",
                seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Milliseconds as minutes and seconds: "m:ss" (e.g. a pace of "4:35" per km).
     */
    public static String convertMillisInTime(long millis) {
        long seconds = Math.abs(millis) / 1000;
        return String.format(Locale.US, "%s%d:%02d", millis < 0 ? "-" : "", seconds / 60, seconds % 60);
    }
}
