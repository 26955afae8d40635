package com.allefen.view_live;

import static com.allefen.view_live.LiveTestSupport.RACE;
import static com.allefen.view_live.LiveTestSupport.build;
import static com.allefen.view_live.LiveTestSupport.copernico;
import static com.allefen.view_live.LiveTestSupport.googleMap;
import static com.allefen.view_live.LiveTestSupport.host;
import static com.allefen.view_live.LiveTestSupport.openMap;
import static com.allefen.view_live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;

import com.allefen.view_live.view.ActivityMap_;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveMapTest {

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    private static float distanceToRoute(GoogleMap map, LatLng point) {
        float best = Float.MAX_VALUE;
        for (Polyline line : map.getPolylines()) {
            for (LatLng p : line.getPoints()) {
                float[] d = new float[1];
                Location.distanceBetween(point.latitude, point.longitude, p.latitude, p.longitude, d);
                best = Math.min(best, d[0]);
            }
        }
        return best;
    }

    private static float metres(LatLng a, LatLng b) {
        float[] d = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, d);
        return d[0];
    }

    @Test
    public void followedAthletesRunOnTheRouteAndASocketUpdateMovesThem() {
        ActivityMap_ map = openMap("1001", "101", "1002", "102");
        GoogleMap googleMap = googleMap(map);
        assertNotNull("the dark style", googleMap.getMapStyle());
        waitFor("a marker per athlete", () -> marker(googleMap, "1001") != null && marker(googleMap, "1002") != null
                && marker(googleMap, "1001").getAlpha() == 1f);
        Marker ana = marker(googleMap, "1001");
        assertTrue(ana.isVisible());
        assertTrue("on the route", distanceToRoute(googleMap, ana.getPosition()) < 300);
        LatLng before = ana.getPosition();

        copernico().advance(8 * 60 * 1000);
        waitFor("the update to move the marker", () -> metres(before, marker(googleMap, "1001").getPosition()) > 800);
        assertTrue("still on the route", distanceToRoute(googleMap, marker(googleMap, "1001").getPosition()) < 300);
    }

    @Test
    public void unknownRaceReturnsCanceled() {
        ViewLiveApp live = build();
        LiveTestSupport.HostActivity host = host();
        live.launchRace(host, "no-such-race", 2571);
        waitFor("the result", () -> host.requestCode == 2571);
        assertEquals(Activity.RESULT_CANCELED, host.resultCode);
    }
}
