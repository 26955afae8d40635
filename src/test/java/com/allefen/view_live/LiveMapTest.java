/*
 * Robolectric tests of the live map screen against the local test server. They check that followed
 * athletes' markers sit on the route and disappear once the server's race clock is moved forward,
 * that the map service puts the event's distance at the route's last point, and that an unknown
 * race sends a canceled result back to the launching screen. Helpers find markers by title and
 * measure straight-line distances with Location.distanceBetween. Any test that moves the server's
 * clock moves it back in a finally block, because later tests read the same clock.
 */
package com.allefen.view_live;

import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static com.allefen.view_live.LiveTestSupport.RACE;
import static com.allefen.view_live.LiveTestSupport.build;
import static com.allefen.view_live.LiveTestSupport.call;
import static com.allefen.view_live.LiveTestSupport.copernico;
import static com.allefen.view_live.LiveTestSupport.googleMap;
import static com.allefen.view_live.LiveTestSupport.host;
import static com.allefen.view_live.LiveTestSupport.openMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.location.Location;

import com.allefen.core_copernico.ioc.DefaultServiceFactory;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.view_live.view.ActivityMap_;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import com.allefen.stubserver.StubServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * In paused looper mode, posted main-thread work does not run by itself, so each asynchronous step
 * below is awaited with waitFor.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class)
public class LiveMapTest {

    /**
     * Linear search by title that returns the first match or null, which is why callers null-check
     * before reading alpha or visibility. The comparison is title.equals(...), so markers with no
     * title are skipped without error.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Gives the smallest distance in metres from the point to any vertex of any polyline, not to
     * the segments between vertices. With no polylines or points the result stays Float.MAX_VALUE,
     * so a "< 300" check fails. Example: vertices 250 m and 400 m away give 250.
     */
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

    /**
     * Location.distanceBetween writes the distance in metres into d[0]; a one-element array is
     * enough because only the distance is read.
     */
    private static float metres(LatLng a, LatLng b) {
        float[] d = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, d);
        return d[0];
    }

    @Test
    public void followedAthletesRunOnTheRouteUntilASocketUpdateSaysTheyFinished() {
        // openMap takes id, dorsal pairs, so this call follows two athletes.
        ActivityMap_ map = openMap("1005", "105", "1007", "107");
        GoogleMap googleMap = googleMap(map);
        assertNotNull("the dark style", googleMap.getMapStyle());
        // Both markers must exist and be fully opaque (alpha 1) before their positions and
        // visibility are checked.
        waitFor("a marker per athlete", () -> marker(googleMap, "1007") != null && marker(googleMap, "1005") != null
                && marker(googleMap, "1007").getAlpha() == 1f && marker(googleMap, "1005").getAlpha() == 1f);
        for (String id : new String[]{"1005", "1007"}) {
            Marker athlete = marker(googleMap, id);
            assertTrue(athlete.isVisible());
            // the server has them past the 7.5K split (39.487866,-0.370482) heading to the finish
            assertTrue("on the route", distanceToRoute(googleMap, athlete.getPosition()) < 300);
            assertTrue("past 7.5K", athlete.getPosition().longitude < -0.3705);
        }

        // The clock is moved only after both athletes have a listener on the server, so the update
        // that follows the move has a client to reach.
        waitFor("the socket subscriptions to reach the server", () -> subscribed("1005", "105") && subscribed("1007", "107"));
        // 14 * 60 * 1000 ms moves the server's race clock forward by 14 minutes.
        copernico().advance(14 * 60 * 1000);
        try {
            // One hidden athlete is enough. A finished athlete's marker stays on the map with
            // isVisible() false instead of being removed, so the marker must exist for the check
            // to pass.
            waitFor("a finished athlete to leave the map", () -> (marker(googleMap, "1007") != null && !marker(googleMap, "1007").isVisible())
                    || (marker(googleMap, "1005") != null && !marker(googleMap, "1005").isVisible()));
        } finally {
            copernico().advance(-14 * 60 * 1000); // the race clock back for the other tests
        }
    }

    @Test
    public void theRaceDistanceIsPlacedAtTheEndOfTheRoute() {
        // Only the Copernico service factory is built here, not the whole app, pointed at the
        // server's Copernico, socket and virtual URLs.
        StubServer server = StubServer.get();
        DefaultServiceFactory factory = new DefaultServiceFactory(RuntimeEnvironment.getApplication(),
                server.url(StubServer.COPERNICO), server.socketUrl(), server.url(StubServer.VIRTUAL), false);
        // call waits through waitFor until the callback fires and turns a failure into an
        // AssertionError.
        Race race = call(callback -> factory.provideRaceService().get(RACE, callback));
        IMapService mapService = factory.provideIMapService();
        // The route and distance lookups below read the race set here, so this call must come
        // before them.
        mapService.setRace(race, 0);
        List<LatLng> route = mapService.getRaceMapRoute().get(0).points;
        // The first event's distance is mapped to a point on the route, and that point must fall
        // within 1 m of the route's last point.
        LatLng finish = mapService.getPositionFromDistance(race.getDataRace().getEvents().get(0).getDistance());
        float away = metres(finish, route.get(route.size() - 1));
        assertTrue("the finish is " + away + " m from the route's end", away < 1);
    }

    /** Whether the stand-in socket.io server has a listener of the athlete (by id or by dorsal). */
    private static boolean subscribed(String id, String dorsal) {
        // A listener can be registered in the room keyed by the athlete id or by the dorsal, so a
        // client in either room counts.
        return !StubServer.get().socket().getRoomOperations("valencia-10k:athlete:" + id).getClients().isEmpty()
                || !StubServer.get().socket().getRoomOperations("valencia-10k:athlete:" + dorsal).getClients().isEmpty();
    }

    @Test
    public void unknownRaceReturnsCanceled() {
        ViewLiveApp live = build();
        LiveTestSupport.HostActivity host = host();
        // The host's requestCode starts at -1 and its resultCode at 12345. Waiting for 2571 proves
        // the result arrived, and the equality with RESULT_CANCELED cannot come from the default
        // value.
        live.launchRace(host, "no-such-race", 2571);
        waitFor("the result", () -> host.requestCode == 2571);
        assertEquals(Activity.RESULT_CANCELED, host.resultCode);
    }
}
