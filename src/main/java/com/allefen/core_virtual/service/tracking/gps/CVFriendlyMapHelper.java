package com.allefen.core_virtual.service.tracking.gps;

import android.location.Location;

import com.allefen.core_virtual.model.race.CVLatLng;
import com.allefen.core_virtual.model.race.CVMap;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.core_virtual.util.LocationUtils;

import java.util.ArrayList;

/**
 * Map helper that lets the athlete go off the route for a while and join it again further on:
 * each location is placed on the nearest point of the rest of the route. Only the meters of the
 * route that the athlete really walked count as "hit"; the route ends ok when most of it was hit.
 */
public class CVFriendlyMapHelper extends CVMapHelper {

    /** part of the route that must be hit to end without warning */
    private static final double MIN_HIT_RATE = 0.9;

    private final ArrayList<CVLatLng> route;
    private final double[] cumulative;
    private final float maxDistanceToMap;
    private final float maxDistanceToPoint;

    private double currentDistance;
    private double hitMeters;
    private int minPointIndex;
    private CVLatLng lastPointChecked;
    private Location lastLocation;

    public CVFriendlyMapHelper(CVMap map, float maxDistanceToMap, float maxDistanceToPoint) {
        this.route = map != null && map.getRoute() != null ? map.getRoute() : new ArrayList<>();
        this.maxDistanceToMap = maxDistanceToMap;
        this.maxDistanceToPoint = maxDistanceToPoint;
        cumulative = new double[route.size()];
        for (int i = 1; i < route.size(); i++) {
            cumulative[i] = cumulative[i - 1] + distance(route.get(i - 1), route.get(i));
        }
        begin();
    }

    private static double distance(CVLatLng a, CVLatLng b) {
        return DistanceUtils.distance(a.getLat(), a.getLng(), b.getLat(), b.getLng());
    }

    private static double distance(CVLatLng a, Location b) {
        return DistanceUtils.distance(a.getLat(), a.getLng(), b.getLatitude(), b.getLongitude());
    }

    private double totalDistance() {
        return cumulative.length == 0 ? 0 : cumulative[cumulative.length - 1];
    }

    @Override
    public void begin() {
        currentDistance = 0;
        hitMeters = 0;
        minPointIndex = 0;
        lastPointChecked = route.isEmpty() ? null : route.get(0);
        lastLocation = null;
    }

    @Override
    public int addLocation(Location location) {
        if (route.size() < 2) {
            return OUT_OF_MAP;
        }
        // nearest point of the rest of the route
        int bestSegment = -1;
        double bestDistance = Double.MAX_VALUE;
        CVLatLng bestPoint = null;
        for (int i = minPointIndex; i < route.size() - 1; i++) {
            if (bestDistance <= maxDistanceToMap && distance(route.get(i), location) > maxDistanceToMap) {
                // already on the route just ahead: a later part (a loop's end at its start) is not taken
                break;
            }
            CVLatLng point = LocationUtils.getClosestPointBetweenPoints(route.get(i), route.get(i + 1), location);
            double d = distance(point, location);
            if (d < bestDistance) {
                bestDistance = d;
                bestSegment = i;
                bestPoint = point;
            }
        }
        if (bestDistance > maxDistanceToMap) {
            return OUT_OF_MAP;
        }

        double position = cumulative[bestSegment] + distance(route.get(bestSegment), bestPoint);
        if (position > currentDistance) {
            // walked since the last location, or since the start of the route
            double walked = lastLocation == null ? distance(route.get(0), location) : DistanceUtils.distance(lastLocation, location);
            hitMeters += Math.min(position - currentDistance, walked + maxDistanceToPoint);
            currentDistance = position;
            minPointIndex = bestSegment;
            lastPointChecked = bestPoint;
        }
        lastLocation = new Location(location);

        if ((minPointIndex == route.size() - 2 && distance(route.get(route.size() - 1), location) <= maxDistanceToPoint)
                || totalDistance() - currentDistance <= maxDistanceToPoint) {
            return getHitMetersRate() >= MIN_HIT_RATE ? END : END_WITH_WARNING;
        }
        return ON_MAP;
    }

    /**
     * @return part of the route walked on it, 0 to 1
     */
    public double getHitMetersRate() {
        double total = totalDistance();
        return total <= 0 ? 0 : Math.min(1, hitMeters / total);
    }

    @Override
    public double getCurrentDistance() {
        return currentDistance;
    }

    @Override
    public CVLatLng getLastPointChecked() {
        return lastPointChecked;
    }

    @Override
    public long getMinPointIndex() {
        return minPointIndex;
    }

    @Override
    public boolean isLocationNearToFirstPoint(Location location) {
        return !route.isEmpty() && distance(route.get(0), location) <= maxDistanceToMap;
    }

    @Override
    public double getPercentDone() {
        double total = totalDistance();
        return total <= 0 ? 0 : currentDistance / total;
    }
}
