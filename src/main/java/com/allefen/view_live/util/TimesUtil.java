package com.allefen.view_live.util;

import java.util.Locale;

public class TimesUtil {

    /**
     * "h:mm:ss" of a time in milliseconds.
     */
    public static String convertMillisInHours(long millis) {
        long seconds = Math.abs(millis) / 1000;
        return String.format(Locale.getDefault(), "%s%d:%02d:%02d", millis < 0 ? "-" : "",
                seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * "mm:ss" of a time in milliseconds (a pace per km).
     */
    public static String convertMillisInTime(long millis) {
        long seconds = Math.abs(millis) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
