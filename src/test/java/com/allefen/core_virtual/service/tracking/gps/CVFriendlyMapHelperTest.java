package com.allefen.core_virtual.service.tracking.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.allefen.core_virtual.model.race.CVLatLng;
import com.allefen.core_virtual.model.race.CVMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The rules of the route following of the map mode: on the route, off it, skipping it.
 */
@RunWith(RobolectricTestRunner.class)
public class CVFriendlyMapHelperTest {

    /** a route of 5 legs north then 5 legs east, about 111 m each */
    private static final double START_LAT = 39.40;
    private static final double LON = -0.38;
    /**
     * At about 39.4° of latitude, 0.0013° of longitude is about 112 m, so the east legs are as
     * long as the north ones.
     */
    private static final double EAST = 0.0013;

    /**
     * Points 0 to 5 go north; points 6 to 10 go east from the corner at point 5.
     */
    private static double[] point(int i) {
        return i <= 5 ? new double[]{START_LAT + i * 0.001, LON} : new double[]{START_LAT + 0.005, LON + (i - 5) * EAST};
    }

    private static CVFriendlyMapHelper helper() {
        ArrayList<CVLatLng> route = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            route.add(new CVLatLng((float) point(i)[0], (float) point(i)[1]));
        }
        CVMap map = new CVMap();
        map.setRoute(route);
        return new CVFriendlyMapHelper(map, 30f, 10f);
    }

    private static Location at(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    private static double routeLength() {
        double length = 0;
        float[] d = new float[1];
        for (int i = 1; i <= 10; i++) {
            // The same float rounding as the route's CVLatLng points, so the reference length
            // matches what the helper measures.
            Location.distanceBetween((float) point(i - 1)[0], (float) point(i - 1)[1], (float) point(i)[0], (float) point(i)[1], d);
            length += d[0];
        }
        return length;
    }

    @Test
    public void followingTheRouteEndsOkSkippingItEndsWithWarning() {
        CVFriendlyMapHelper follower = helper();
        // 0.0001° of latitude, about 11 m from the first point, counts as near.
        assertTrue(follower.isLocationNearToFirstPoint(at(START_LAT + 0.0001, LON)));
        int result = CVMapHelper.ON_MAP;
        // every half leg, 5 m beside the route
        for (int i = 1; i <= 20 && result == CVMapHelper.ON_MAP; i++) {
            // Odd i gives the midpoint between points (i−1)/2 and (i+1)/2; even i gives point i/2.
            // For example, i = 3 is the middle of legs 1–2 and i = 4 is point 2. Step 20 is point
            // 10.
            double[] from = point((i - 1) / 2);
            double[] to = point((i + 1) / 2);
            double[] half = i % 2 == 0 ? point(i / 2) : new double[]{(from[0] + to[0]) / 2, (from[1] + to[1]) / 2};
            result = follower.addLocation(at(half[0] + 0.00004, half[1] + 0.00004));
        }
        assertEquals(CVMapHelper.END, result);
        assertEquals(routeLength(), follower.getCurrentDistance(), 2);
        // Every metre walked was on the route.
        assertEquals(1.0, follower.getHitMetersRate(), 0.01);

        CVFriendlyMapHelper cutter = helper();
        assertEquals(CVMapHelper.ON_MAP, cutter.addLocation(at(point(1)[0], point(1)[1])));
        // across the corner, 200 m away from the route: not counted
        assertEquals(CVMapHelper.OUT_OF_MAP, cutter.addLocation(at(START_LAT + 0.003, LON + 0.0026)));
        // 1 of 10 legs is done, and the point off the route adds nothing.
        assertEquals(0.1, cutter.getPercentDone(), 0.01);
        // back on the route after the corner: only the straight line walked counts as hit
        assertEquals(CVMapHelper.ON_MAP, cutter.addLocation(at(point(9)[0], point(9)[1])));
        // The end is reached, but with a hit rate below 0.9 it ends with a warning.
        assertEquals(CVMapHelper.END_WITH_WARNING, cutter.addLocation(at(point(10)[0], point(10)[1])));
        assertTrue(cutter.getHitMetersRate() < 0.9);
    }
    @Test
    public void aLoopEndsAtItsStartOnlyOnceWalked() {
        // north, east, south and west back to the start, about 111 m and 112 m a leg
        double[][] corners = {{START_LAT, LON}, {START_LAT + 0.001, LON}, {START_LAT + 0.001, LON + EAST}, {START_LAT, LON + EAST}, {START_LAT, LON}};
        ArrayList<CVLatLng> route = new ArrayList<>();
        for (double[] corner : corners) {
            route.add(new CVLatLng((float) corner[0], (float) corner[1]));
        }
        CVMap map = new CVMap();
        map.setRoute(route);
        CVFriendlyMapHelper loop = new CVFriendlyMapHelper(map, 30f, 10f);
        // at the start, a little nearer the last leg than the first
        assertEquals(CVMapHelper.ON_MAP, loop.addLocation(at(START_LAT - 0.00002, LON + 0.00003)));
        assertEquals(0, loop.getCurrentDistance(), 1);
        int result = CVMapHelper.ON_MAP;
        // The corners are walked in order. END must come only at the last corner, the start again.
        for (int i = 1; i < corners.length && result == CVMapHelper.ON_MAP; i++) {
            result = loop.addLocation(at(corners[i][0], corners[i][1]));
        }
        assertEquals(CVMapHelper.END, result);
    }
}
