/*
 * Runs a whole virtual race by distance through the tracking service under Robolectric. Location
 * permissions are granted, the GPS and fused providers are enabled and a launcher is registered.
 * Tracking then starts for the "Kids 200m" event, with the started service intents handed to
 * CVTrackingSubService by hand. Locations are injected through the shadow LocationManager, and the
 * listener's status list shows the steps: warming up, ready to go, tracking and end. A local
 * broadcast receiver catches the GPX of the finished track, which is parsed back to check the
 * fixes kept, the distance and the pace.
 */
package com.allefen.core_virtual.service.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allefen.core_copernico.CopernicoTestSupport;
import com.allefen.core_virtual.CVTestSupport;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.util.GpxUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A virtual race by distance, the locations coming from the location service.
 */
@RunWith(RobolectricTestRunner.class)
public class CVTrackingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created on the first delivered intent and reused after that, so every later command reaches
     * the same service instance.
     */
    private ServiceController<CVTrackingSubService> subService;
    /**
     * Raised for each delivered command, as Android gives each start its own id.
     */
    private int startId = 0;
    /**
     * Counts the fixes made, so that each one's elapsed realtime is one second after the one
     * before.
     */
    private int fixes = 0;

    /** Hands the intents sent to the tracking sub service to it, as Android would. */
    private void deliverStartedServices() {
        Intent intent;
        // Drains the queue, since startTracking and go may each start the service more than once.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (subService == null) {
                subService = Robolectric.buildService(CVTrackingSubService.class).create();
            }
            // Flags 0 and the next start id; the intent is delivered as it was sent.
            subService.withIntent(intent).startCommand(0, ++startId);
        }
    }

    private Location location(String provider, double lat, double lon, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setAltitude(15);
        // a fix a second, as the provider gives them
        location.setElapsedRealtimeNanos(++fixes * 1000000000L);
        return location;
    }

    /**
     * The local broadcasts of a new process: the receivers registered by the tracking services of
     * earlier tests (the manager is a singleton of the JVM) are left behind.
     */
    @Before
    public void newLocalBroadcastManager() throws Exception {
        // Rests on the private field name mInstance. If it is not found, getDeclaredField throws
        // NoSuchFieldException and every test fails before it runs.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // A static field, so the target is null; the next getInstance then builds a new manager.
        instance.set(null, null);
    }

    @Test
    public void routeOfSimulatedLocationsGivesDistancePaceAndGpx() throws Exception {
        // Both location permissions are granted and both providers enabled before tracking starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.FUSED_PROVIDER, true);

        // the host app's launcher, that the tracking notifications open
        ComponentName launcher = new ComponentName(app, Activity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN and LAUNCHER filter is what lets the package manager resolve a launch intent for
        // the package.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);

        CVServiceFactory factory = CVTestSupport.factory();
        CVRace race = CopernicoTestSupport.<CVRaceResponse>call(cb -> factory.provideRaceService().getRace("101", "en", cb)).data.getData();
        CVEvent event = race.getEvents().get(1);
        // The event is pinned by name, since the later check that at least 200 m were covered
        // depends on it.
        assertEquals("Kids 200m", event.getName());
        CVInscription inscription = new CVInscription();
        // Built directly with a storage id and a name, with no validation against the storage.
        inscription.put("storage_id", "ins-0002");
        inscription.put("name", "Pablo");
        CVTrackingPayload payload = new CVTrackingPayload();
        payload.setAppId(CVTestSupport.APP_ID);
        payload.setRaceId(race.getId());
        payload.setRaceSlug(race.getSlug());
        payload.setEvent(event);
        payload.setInscription(inscription);

        CVTrackingService tracking = factory.provideTrackingService();
        tracking.setTrackingPayload(payload);
        // Statuses are kept in order of arrival, and every wait below reads the last one.
        List<CVTrackingFullStatus> statuses = new ArrayList<>();
        AtomicBoolean started = new AtomicBoolean(false);
        tracking.registerListener(new CVTrackingServiceListener() {
            @Override
            public void onOk() {
                started.set(true);
            }

            @Override
            public void onStatusChanged(CVTrackingFullStatus status) {
                statuses.add(status);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onErrorPermission() {
            }

            @Override
            public void onErrorGPSDisabled() {
            }
        });
        AtomicReference<String> gpx = new AtomicReference<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts whose type extra is 7 are taken, and their gpx extra is kept.
                if (intent.getIntExtra("broadcasthelper:type", -1) == 7) {
                    gpx.set(intent.getStringExtra("broadcasthelper:gpx"));
                }
            }
        }, new IntentFilter("Tracking.gps"));

        // The event distance is passed in whole meters.
        tracking.startTracking(event.getDistanceInMeters().longValue());
        // Robolectric does not run started services on its own, so the intents startTracking sent
        // are delivered here.
        deliverStartedServices();
        CopernicoTestSupport.waitFor("the location provider", started::get);
        // The fixes must come from the provider the service actually listens on: fused if it has a
        // listener there, GPS otherwise.
        String provider = shadowOf(locationManager).getLocationUpdateListeners(LocationManager.FUSED_PROVIDER).isEmpty()
                ? LocationManager.GPS_PROVIDER : LocationManager.FUSED_PROVIDER;

        // warm up: a poor fix first, then a good one
        shadowOf(locationManager).simulateLocation(location(provider, 39.470539, -0.389172, 80));
        CopernicoTestSupport.waitFor("warming up", () -> !statuses.isEmpty()
                && statuses.get(statuses.size() - 1).getStatus() == CVTrackingStatus.WARMING_UP_GPS
                && statuses.get(statuses.size() - 1).getLocation() != null);
        // The same point at an accuracy of 8 is expected to bring the status to ready to go.
        shadowOf(locationManager).simulateLocation(location(provider, 39.470539, -0.389172, 8));
        CopernicoTestSupport.waitFor("ready to go", () -> statuses.get(statuses.size() - 1).getStatus() == CVTrackingStatus.READY_TO_GO);

        // go starts the service again, so those intents are delivered too.
        tracking.go();
        deliverStartedServices();
        CopernicoTestSupport.waitFor("tracking", () -> statuses.get(statuses.size() - 1).getStatus() == CVTrackingStatus.TRACKING);

        // 55 m north each 300 ms; one fix too poor to count on the way
        double[][] route = {{39.471039, 8}, {39.471539, 8}, {39.471789, 60}, {39.472039, 8}, {39.472539, 8}};
        for (double[] point : route) {
            // The status count before the fix is remembered so that each fix waits for its own new
            // status, one at a time.
            int seen = statuses.size();
            // Real time passes between fixes, while location() moves the elapsed realtime on by
            // one second each.
            Thread.sleep(300);
            shadowOf(locationManager).simulateLocation(location(provider, point[0], -0.389172, (float) point[1]));
            CopernicoTestSupport.waitFor("the status of the location", () -> statuses.size() > seen);
        }
        // No stop is called: the tracking is expected to end by itself once the distance reaches
        // the event's.
        CopernicoTestSupport.waitFor("the end and its GPX", () -> gpx.get() != null
                && statuses.get(statuses.size() - 1).getStatus() == CVTrackingStatus.END_OF_TRACKING_OK);
        CVTrackingFullStatus last = statuses.get(statuses.size() - 1);

        // the GPX has the start and the good fixes only
        CVTrackList track = GpxUtils.toTrackList(gpx.get());
        // The start and the four good fixes; the latitude of the poor fix, 39.471789, is missing
        // on purpose.
        double[] lats = {39.470539, 39.471039, 39.471539, 39.472039, 39.472539};
        assertEquals(lats.length, track.getItems().size());
        double distance = 0;
        float[] leg = new float[1];
        for (int i = 0; i < lats.length; i++) {
            CVTrackItem item = track.getItems().get(i);
            assertEquals(lats[i], item.getLat(), 1e-6);
            if (i > 0) {
                Location.distanceBetween(lats[i - 1], -0.389172, lats[i], -0.389172, leg);
                distance += leg[0];
            }
        }
        // The distance the service reports must be within 0.5 m of the sum of the kept legs.
        assertEquals(distance, last.getDistanceTraveled(), 0.5);
        assertTrue(last.getDistanceTraveled() >= 200);

        // pace: minutes per km over the last 100 m or more, from the times of the track
        Location.distanceBetween(lats[2], -0.389172, lats[4], -0.389172, leg);
        long millis = track.getItems().get(4).getUtc_time() - track.getItems().get(2).getUtc_time();
        // Minutes over kilometers. If the two fixes were 600 ms apart, that is 0.01 min over about
        // 0.111 km, or about 0.09 min/km.
        double expectedPace = (millis / 60000.0) / (leg[0] / 1000.0);
        assertNotNull(last.getLocation());
        // The tolerance is 1% of the expected pace, so it scales with the value.
        assertEquals(expectedPace, last.getPace100m(), expectedPace * 0.01);
    }
}
