/*
 * Formats pace and speed values given in seconds per meter into zero-padded strings for running,
 * swimming and cycling. It also computes a distance-per-second average from a millisecond time.
 */
package com.allefen.core_copernico.util;

import java.text.DecimalFormatSymbols;

public class DistanceUtils {

    //Helper method
    public static String fillWithZeroes(StringBuilder sb, int numChars) {
        // Pads on the left until the length reaches numChars. Input that is already long enough is
        // returned unchanged.
        while (sb.length() < numChars) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

    public static String roundTo(int numberToRound, int numChars) {
        StringBuilder stringFromNumber = new StringBuilder(String.valueOf(numberToRound));
        return fillWithZeroes(stringFromNumber, numChars);
    }

    private static String roundTo(double numberToRound, int numChars) {
        int realPart = (int) Math.floor(numberToRound);
        double decPlaces = Math.pow(10, 2);
        int integerPart = (int) Math.round(decPlaces * (numberToRound - realPart));

        String stringFromNumber = fillWithZeroes(new StringBuilder(String.valueOf(realPart)), numChars);
        String decimalSeparator = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
        String decimalNumber = String.valueOf(integerPart);

        return (stringFromNumber + decimalSeparator + decimalNumber);
    }

    //s/m a min/km
    public static String convertAverageRunning(double secondsPerMeter) {
        // 16.66667 is 1000/60: seconds per meter times 1000 gives seconds per km, and dividing by
        // 60 gives minutes. For example, 0.3 s/m gives 5.000001, which is 5 minutes and 0 seconds,
        // so the result is "05'00\"/km".
        double minutesPerKm = secondsPerMeter * 16.66667;
        int min = (int) Math.floor(minutesPerKm);
        int seconds = (int) Math.floor((minutesPerKm - min) * 60);

        return roundTo(min, 2) + "\'" + roundTo(seconds, 2) + "\"" + "/km";
    }

    //s/m a min/100m
    public static String convertAverageSwimming(double secondsPerMeter) {
        // 1.666667 is 100/60, for minutes per 100 m. For example, 1.0 s/m gives 1.666667, which is
        // 1 minute and floor(40.00002) = 40 seconds, so the result is "01'40\"/100m".
        double minutesPer100m = secondsPerMeter * 1.666667;
        int min = (int) Math.floor(minutesPer100m);
        int seconds = (int) Math.floor((minutesPer100m - min) * 60);

        return roundTo(min, 2) + "\'" + roundTo(seconds, 2) + "\"" + "/100m";
    }

    //s/m a km/h
    public static String convertAverageBike(double secondsPerMeter) {
        // Speed in km/h is 3600 divided by seconds per km. A zero input is guarded to give 0
        // instead of dividing by zero.
        double kmPerHour = secondsPerMeter != 0 ? (3600 / (secondsPerMeter * 1000.0002)) : 0;

        int integerPart = (int) Math.floor(kmPerHour);
        // Hundredths are truncated with floor, not rounded.
        int decimals = (int) Math.floor((kmPerHour - integerPart) * 100);

        return roundTo(integerPart, 2) + "." + roundTo(decimals, 2) + " km/h";
    }

    public static double calculateAverage(long time, double distance) {

        if (time == 0L) {
            return 0.0;
        } else {
            // The time is in milliseconds and becomes seconds in float precision. For example,
            // 5000 m over 1,500,000 ms gives 5000/1500 ≈ 3.33 per second.
            return distance / ((float) time / 1000);
        }
    }
}
