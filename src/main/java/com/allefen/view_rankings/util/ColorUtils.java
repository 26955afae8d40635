package com.allefen.view_rankings.util;

public class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Colours of the statistics charts, one per row of a summary, in order.
     */
    public static int[] genericChartColours() {
        return new int[]{
                0xFF00A8DF,
                0xFFEC5A75,
                0xFF03A678,
                0xFFF8BA52,
                0xFF905CB7,
                0xFF74A744,
                0xFFF8A7EC,
                0xFFF0D66D,
                0xFF6DD0ED,
                0xFF9E9E9E};
    }
}
