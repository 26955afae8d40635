/*
 * Shows speeds in km/h for bikes and as a pace for running and swimming.
 */
package com.allefen.view_live.util;

import java.util.Locale;

/**
 * Average speeds, given in km/h, shown in each sport's unit.
 */
public class DistanceUtils {

    /** km/h */
    public static String convertAverageBike(double kmh) {
        return String.format(Locale.getDefault(), "%.1f km/h", kmh);
    }

    /** min/km */
    public static String convertAverageRunning(double kmh) {
        return pace(kmh, 1) + " min/km";
    }

    /** min/100 m */
    public static String convertAverageSwimming(double kmh) {
        return pace(kmh, 0.1) + " min/100m";
    }

    private static String pace(double kmh, double km) {
        // Zero, negative, infinite or NaN speeds give no finite pace, so a placeholder is shown
        // instead.
        if (kmh <= 0 || Double.isInfinite(kmh) || Double.isNaN(kmh)) {
            return "--:--";
        }
        // Gives the seconds needed to cover km at kmh: 12 km/h over 1 km is 300 s, shown as
        // "5:00", and 3 km/h over 0.1 km is 120 s, shown as "2:00".
        long seconds = Math.round(3600 * km / kmh);
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }
}
