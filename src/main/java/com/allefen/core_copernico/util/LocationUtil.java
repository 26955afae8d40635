/*
 * Wraps Android Location to measure the distance and bearing between two LatLng points. It also
 * finds the point on a segment closest to a given point, treating latitude and longitude as flat
 * x/y coordinates.
 */
package com.allefen.core_copernico.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtil {

    public static float getDistanceBetweenPoints(LatLng secondWaypoint, LatLng lastWaypoint) {
        Location locationSecondWaypoint = new Location("point A");
        locationSecondWaypoint.setLatitude(secondWaypoint.latitude);
        locationSecondWaypoint.setLongitude(secondWaypoint.longitude);
        Location locationLastWaypoint = new Location("point B");
        locationLastWaypoint.setLatitude(lastWaypoint.latitude);
        locationLastWaypoint.setLongitude(lastWaypoint.longitude);

        // Location.distanceTo returns meters.
        return locationSecondWaypoint.distanceTo(locationLastWaypoint);
    }

    //Bearing between two points
    public static float getDegreesBetweenPoints(LatLng point1, LatLng point2) {
        Location locationSecondWaypoint = new Location("point A");
        locationSecondWaypoint.setLatitude(point1.latitude);
        locationSecondWaypoint.setLongitude(point1.longitude);
        Location locationLastWaypoint = new Location("point B");
        locationLastWaypoint.setLatitude(point2.latitude);
        locationLastWaypoint.setLongitude(point2.longitude);

        // Location.bearingTo returns degrees east of true north.
        return locationSecondWaypoint.bearingTo(locationLastWaypoint);
    }

    public static LatLng getClosestPointBetweenPoints(LatLng segmentStartPoint, LatLng segmentEndPoint, LatLng mPoint) {
        // The segment is treated as planar: t = (AP·AB)/|AB|² is the projection of P onto AB. For
        // example, A(0,0), B(0,2) and P(1,1) give t = 2/4 = 0.5 and the result (0,1).
        LatLng AP = new LatLng(mPoint.latitude - segmentStartPoint.latitude, mPoint.longitude - segmentStartPoint.longitude);
        LatLng AB = new LatLng(segmentEndPoint.latitude - segmentStartPoint.latitude, segmentEndPoint.longitude - segmentStartPoint.longitude);
        double ab2 = Math.pow(AB.latitude, 2) + Math.pow(AB.longitude, 2);
        double ap_ab = AP.latitude * AB.latitude + AP.longitude * AB.longitude;

        // If A and B coincide, ab2 is 0 and so is ap_ab. Dividing by 1 then gives t = 0 and the
        // start point.
        double diff = (ab2 == 0) ? 1 : ab2;
        double t = ap_ab / diff;

        // t outside 0 to 1 means the projection falls beyond an end, so the result is clamped to
        // that endpoint.
        if (t < 0) {
            return segmentStartPoint;
        } else if (t > 1) {
            return segmentEndPoint;

        }
        return new LatLng(segmentStartPoint.latitude + AB.latitude * t, segmentStartPoint.longitude + AB.longitude * t);
    }

}
