package com.allefen.core_virtual.util;

import android.location.Location;

import com.allefen.core_virtual.model.race.CVLatLng;

/**
 * Bearings and closest points between coordinates; the closest-point helpers treat latitude and
 * longitude as flat x/y values.
 */
public class LocationUtils {
    /**
     * Obtain bearing between two points.
     * @param current Latitude and longitude of start point for bearing and location
     * @param dest Latitude and longitude of destiny point.
     */
    public static float getDegreesBetweenPoints(CVLatLng current, CVLatLng dest) {
        // Coordinates are narrowed to float first, which keeps about 7 significant digits.
        // bearingTo gives the initial bearing in degrees east of true north.
        Location loc1 = new Location("point A");
        loc1.setLatitude(current.getLat().floatValue());
        loc1.setLongitude(current.getLng().floatValue());
        Location loc2 = new Location("point B");
        loc2.setLatitude(dest.getLat().floatValue());
        loc2.setLongitude(dest.getLng().floatValue());

        return loc1.bearingTo(loc2);
    }

    /**
     * Obtain bearing between two points.
     * @param lat1 Latitude of start point
     * @param lon1 Longitude of start point
     * @param lat2 Latitude of destiny point
     * @param lon2 Longitude of destiny point
     */
    public static float getDegreesBetweenPoints(double lat1, double lon1, double lat2, double lon2) {
        double f = 0.0033528106718309896d; // ellipsoid flattening
        double L = Math.PI / 180.0 * lon2 - lon1 * (Math.PI / 180.0);
        double U1 = Math.atan(0.996647189328169d * Math.tan(lat1 * (Math.PI / 180.0))); // 1 - f
        double U2 = Math.atan(0.996647189328169d * Math.tan(lat2 * (Math.PI / 180.0)));
        double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
        double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);
        double cosSqAlpha, cos2SigmaM, cosSigma;
        double lambdaNew, cosLambda, sinLambda, sigma, sinAlpha, sinSigma;
        int cnt = 0;
        double lambda = L;
        int iterationLimit = 20;
        // Same iteration as DistanceUtils.distance, but only lambda is needed; it stops at a
        // relative change below 1e-12 or after 20 rounds.
        do {
            cosLambda = Math.cos(lambda);
            sinLambda = Math.sin(lambda);
            double t1 = cosU2 * sinLambda;
            double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            sinSigma = Math.sqrt((t1 * t1) + (t2 * t2));
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            sinAlpha = (sinSigma == 0) ? 0.0 :
                    cosU1 * cosU2 * sinLambda / sinSigma;
            cosSqAlpha = 1d - sinAlpha * sinAlpha;
            cos2SigmaM = (cosSqAlpha == 0) ? 0.0 :
                    cosSigma - 2d * sinU1 * sinU2 / cosSqAlpha;
            double C = f / 16d * cosSqAlpha * (4d + f * (4d - 3d * cosSqAlpha));
            lambdaNew = L + (1d - C) * f * sinAlpha * (sigma + C * sinSigma
                    * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
            if (Math.abs((lambdaNew - lambda) / lambdaNew) < 1e-12)
                break;
            lambda = lambdaNew;
            cnt++;
        } while (cnt < iterationLimit);
        // Uses sinLambda and cosLambda from the last round; after conversion the result lies from
        // -180 to 180 degrees, negative west of north.
        float destBearing = (float)Math.atan2(
                cosU2 * sinLambda,
                cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);
        destBearing *= 180.0 / Math.PI;
        return destBearing;
    }

    /**
     * Obtain closest point of the line between two points to given location.
     * @param start Start of line
     * @param end End of line
     * @param point Point to find closest position in line
     * @return Closest point of line to given position
     */
    public static CVLatLng getClosestPointBetweenPoints(CVLatLng start, CVLatLng end, CVLatLng point) {
        // vR is the point and vS the segment end, both taken relative to start.
        return getClosestPointBetweenPointsAux(
                start, end,
                new CVLatLng(
                        Float.valueOf(point.getLat().floatValue() - start.getLat().floatValue()),
                        Float.valueOf(point.getLng().floatValue() - start.getLng().floatValue())
                ),
                new CVLatLng(
                        Float.valueOf(end.getLat().floatValue() - start.getLat().floatValue()),
                        Float.valueOf(end.getLng().floatValue() - start.getLng().floatValue())
                )
        );
    }

    /**
     * Obtain closest point of the line between two points to given location.
     * @param p Start of line
     * @param p2 End of line
     * @param location Point to find closest position in line
     * @return Closest point of line to given position
     */
    public static CVLatLng getClosestPointBetweenPoints(CVLatLng p, CVLatLng p2, Location location) {
        return getClosestPointBetweenPointsAux(
                p, p2,
                new CVLatLng(
                        Float.valueOf((float)(location.getLatitude() - p.getLat().floatValue())),
                        Float.valueOf((float)(location.getLongitude() - p.getLng().floatValue()))
                ),
                new CVLatLng(
                        Float.valueOf(p2.getLat().floatValue() - p.getLat().floatValue()),
                        Float.valueOf(p2.getLng().floatValue() - p.getLng().floatValue())
                )
        );
    }

    /**
     * t is the fraction along p to p2 where the projection lands: start (0,0), end (0,2), point
     * (1,1) gives dot 2, squared length 4, t 0.5 and result (0,1).
     */
    private static CVLatLng getClosestPointBetweenPointsAux(CVLatLng p, CVLatLng p2, CVLatLng vR, CVLatLng vS) {
        CVLatLng closestPoint;
        double t;
        double scalarP = vR.getLat() * vS.getLat() + vR.getLng() * vS.getLng(); //the dot product of vR * vS
        double scalarSq = Math.pow(vS.getLat().floatValue(), 2) + Math.pow(vS.getLng().floatValue(), 2); //compute the squared magnitude of vS.

        // For a zero-length segment vS is (0,0), so the dot product is 0, t is 0 and the result is
        // a new point equal to p.
        if (scalarSq == 0) scalarSq = 1; //avoid possible division by 0

        t = scalarP / scalarSq;

        // Clamped results are the p or p2 instance itself, not a copy; only the in-between case
        // creates a new object.
        if (t < 0) { //then it's closest point is Start Point
            closestPoint = p;
        } else if (t > 1) { //then it's closest point is End Point
            closestPoint = p2;
        } else { //then somewhere in between
            closestPoint = new CVLatLng(
                    Float.valueOf((float)(p.getLat() + vS.getLat() * t)),
                    Float.valueOf((float)(p.getLng() + vS.getLng() * t)));
        }

        return closestPoint;
    }


    /**
     * Obtain closest point of the line between two points to given point.
     * @param p Start of line
     * @param location End of line
     * @param p2 Point to find closest position in line
     * @return Closest point of line to given position
     */
    public static CVLatLng getClosestPointBetweenPoints(CVLatLng p, Location location, CVLatLng p2) {
        // Here the segment runs from p to location and p2 is the point projected onto it, an order
        // unlike the other overloads. Past the end the result is a new point built from location.
        CVLatLng closestPoint;
        CVLatLng point = new CVLatLng(
                Float.valueOf(p2.getLat().floatValue() - p.getLat().floatValue()),
                Float.valueOf(p2.getLng().floatValue() - p.getLng().floatValue())
        );
        CVLatLng point2 = new CVLatLng(
                Float.valueOf((float)(location.getLatitude() - p.getLat().floatValue())),
                Float.valueOf((float)(location.getLongitude() - p.getLng().floatValue()))
        );
        CVLatLng point3 = new CVLatLng(
                Float.valueOf((float)location.getLatitude()),
                Float.valueOf((float)location.getLongitude())
        );

        double t;
        double dot = point2.getLat() * point.getLat() + point2.getLng() * point.getLng(); //the dot product of point2 * point
        double de = Math.pow(point2.getLat().floatValue(), 2) + Math.pow(point2.getLng().floatValue(), 2); //compute the squared magnitude of point2
        // A zero-length segment (location equal to p) gives dot 0 and t 0, so a new point equal to
        // p comes back.
        if (de == 0) de = 1; //avoid possible division by 0

        t = dot / de;
        if (t < 0) { //then it's closest point is start point
            closestPoint = p;
        } else if (t > 1) { //then it's closest point is end point
            closestPoint = point3;
        } else { //then somewhere in between
            closestPoint = new CVLatLng(
                    Float.valueOf((float)(p.getLat() + point2.getLat() * t)),
                    Float.valueOf((float)(p.getLng() + point2.getLng() * t))
            );
        }

        return closestPoint;
    }

}
