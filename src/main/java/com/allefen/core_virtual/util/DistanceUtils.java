package com.allefen.core_virtual.util;

import android.annotation.SuppressLint;
import android.location.Location;

/**
 * Helper to work with distances.
 */
public class DistanceUtils {

    /**
     * Obtain distance in meters between two locations.
     * @param loc1 Location 1
     * @param loc2 Location 2
     * @return Distance in meters between two locations.
     */
    public static double distance(Location loc1, Location loc2) {
        return distance(loc1.getLatitude(), loc1.getLongitude(), loc2.getLatitude(), loc2.getLongitude());
    }

    /**
     * Obtain distance in meters between two points on the ellipsoid.
     * @param lat1 Latitude of point 1
     * @param lon1 Longitude of point 1
     * @param lat2 Latitude of point 2
     * @param lon2 Longitude of point 2
     * @return Distance in meters between two points.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        // Lengths are in metres, so the result is too; f and ePrimeSq must describe the same
        // ellipsoid as b.
        double b = 6356752.3142d, f = 0.0033528106718309896d; // WGS-84 ellipsiod
        double ePrimeSq = 0.006739496756586903d; // (a * a - b * b) / (b * b)
        double L = Math.PI * lon2 / 180.0 - Math.PI * lon1 / 180.0;
        // Reduced latitude: tan(U) = (1 - f) tan(lat), with degrees converted to radians first.
        double U1 = Math.atan(0.996647189328169d * Math.tan(Math.PI * lat1 / 180.0)); // 1 - f
        double U2 = Math.atan(0.996647189328169d * Math.tan(Math.PI * lat2 / 180.0));
        double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
        double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);
        double cosSqAlpha, cos2SigmaM, cos2SigmaMSq, uSq, A, B, C, cosSigma;
        double lambdaNew, cosLambda, sinLambda, sigma, sinAlpha, sinSigma;
        double deltaSigma, s;
        int cnt = 0;
        double lambda = L;
        int iterationLimit = 20;
        // Refines lambda until its relative change drops below 1e-12 or 20 rounds pass; at the
        // limit the last estimate is used without any error.
        do {
            cosLambda = Math.cos(lambda);
            sinLambda = Math.sin(lambda);
            double t1 = cosU2 * sinLambda;
            double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            sinSigma = Math.sqrt((t1 * t1) + (t2 * t2));
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            // Coincident points give sinSigma 0; the guard avoids dividing by zero and the result
            // comes out as 0 m.
            sinAlpha = (sinSigma == 0) ? 0.0 :
                    cosU1 * cosU2 * sinLambda / sinSigma;
            cosSqAlpha = 1d - sinAlpha * sinAlpha;
            // cosSqAlpha is 0 for lines along the equator; cos2SigmaM is then taken as 0 instead
            // of dividing.
            cos2SigmaM = (cosSqAlpha == 0) ? 0.0 :
                    cosSigma - 2d * sinU1 * sinU2 / cosSqAlpha;
            uSq = ePrimeSq * cosSqAlpha;
            A = 1 + uSq / 16384d * (4096d + uSq * (-768d + uSq * (320d - 175d * uSq)));
            B = uSq / 1024d * (256d + uSq * (-128d + uSq * (74d - 47d * uSq)));
            C = f / 16d * cosSqAlpha * (4d + f * (4d - 3d * cosSqAlpha));
            cos2SigmaMSq = cos2SigmaM * cos2SigmaM;
            deltaSigma = B * sinSigma * (cos2SigmaM + B / 4d * (cosSigma * (-1d + 2 * cos2SigmaMSq)
                    - B / 6d * cos2SigmaM * (-3d + 4 * sinSigma * sinSigma) * (-3d + 4 * cos2SigmaMSq)));
            lambdaNew = L + (1d - C) * f * sinAlpha * (sigma + C * sinSigma
                    * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
            if (Math.abs((lambdaNew - lambda) / lambdaNew) < 1e-12)
                break;
            lambda = lambdaNew;
            cnt++;
        } while (cnt < iterationLimit);
        s = b * A * (sigma - deltaSigma);
        return s;
    }

    /**
     * Helper metho to convert a distance in meters to a human readable format
     * @param distance Distance in meters.
     * @return String with distance in meters below 1000, otherwise in kilometers
     */
    @SuppressLint("DefaultLocale")
    public static String metersToHuman(double distance) {
        if (distance < 1000) {
            // Values are floored, not rounded: 999.9 gives "999m" and 1239.9 gives "1.23km". The
            // decimal separator follows the default locale.
            return String.format("%.0f", Math.floor(1d * distance)) + "m";
        } else {
            return String.format("%.2f", Math.floor(1d * distance / 1000d * 100d) / 100d) + "km";
        }
    }


    /**
     * Helper method to convert pace in minutes per unit distance in human readable format
     * @param distance Distance in unit distance to work.
     * @param duration Duration in seconds
     * @return String with pace in format min:sec per unit distance
     */
    public static String paceToHuman(double distance, long duration) {
        // Seconds become minutes per unit: 1500 s over 5 units is 5.0. Zero distance yields 0,
        // which prints "--:--".
        double pace = distance != 0 ? (((double)duration / 60) / distance) : 0;
        return paceToHuman(pace);
    }

    /**
     * Helper method to convert pace in minutes per unit distance in human readable format
     * @param pace Pace in decimal value.
     * @return String with pace in format min:sec per unit distance
     */
    @SuppressLint("DefaultLocale")
    public static String paceToHuman(double pace) {
        if (pace == 0) {
            return "--:--";
        }
        int min = (int) Math.floor(pace);
        // The fraction becomes whole seconds, floored: 5.75 gives "05:45".
        int sec = (int) Math.floor((pace - min) * 60);

        return String.format("%02d:%02d", min, sec);
    }
}
