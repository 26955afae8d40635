/*
 * Runs virtual-race tracking through its screens: the athlete joins, picks an event, passes the
 * permission and battery screens, and the tracker is fed simulated locations through the shadow
 * LocationManager. The tracking itself runs in CVTrackingSubService, so every wait here goes
 * through this class's waitFor, which first hands queued service intents to one service instance;
 * subService, startId and fixes hold that shared state within a test. Results are checked against
 * the tracking service (status, last track), the screens and the trainings that the server lists
 * for the athlete. Before each test the LocalBroadcastManager singleton is cleared.
 */
package com.allefen.view_virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.TrainingRegister;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.service.tracking.CVTrackingSubService;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.view_commons.CommonsTestSupport;
import com.allefen.view_virtual.view.ActivityBatteryOptimizations_;
import com.allefen.view_virtual.view.ActivityEventSelector_;
import com.allefen.view_virtual.view.ActivityGeoPermissions_;
import com.allefen.view_virtual.view.ActivityTrackerT3_;
import com.allefen.view_virtual.view.ActivityTrackingDone_;
import com.allefen.view_virtual.view.ActivityTrainingDetail_;
import com.allefen.view_virtual.view.ActivityTrainingList_;
import com.allefen.view_virtual.view.ActivityTrialDetail_;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail_;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.allefen.view_virtual.view.ActivityUploading_;
import com.allefen.stubserver.CopernicoApi;
import com.allefen.stubserver.StubServer;
import com.allefen.view_virtual.view.widget.VVTrainingItem;
import com.allefen.view_virtual.view.widget.VVEventItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Trainings tracked with the location service's simulated fixes (by distance, and on a route's map), their
 * result, their upload (also after a failure), the trainings list and a training's detail; a race's route event tracked
 * live; a tracking resumed; no tracking without permission.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Created on the first started-service intent, then reused, so later intents reach the same
     * service instance that keeps the tracking state.
     */
    private ServiceController<CVTrackingSubService> subService;
    /**
     * Each delivered intent gets the next start id: 1, 2, 3 and so on.
     */
    private int startId = 0;
    /**
     * Counts the simulated locations; the nth one gets an elapsed-realtime of n seconds, so
     * consecutive locations are one second apart for the tracker, whatever the wall clock did.
     */
    private int fixes = 0;

    /** Hands the intents sent to the tracking service to it, as Android would. */
    private boolean deliverStartedServices() {
        // Drains every queued start of a service; it always returns true, so that it can sit
        // before the condition in a && chain.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (subService == null) {
                subService = Robolectric.buildService(CVTrackingSubService.class).create();
            }
            subService.withIntent(intent).startCommand(0, ++startId);
        }
        return true;
    }

    /**
     * Every poll first delivers pending service starts; without that, intents the app sends while
     * the test waits would never run, and conditions that depend on the tracking would never
     * become true.
     */
    private void waitFor(String what, java.util.function.BooleanSupplier condition) {
        CommonsTestSupport.waitFor(what, () -> deliverStartedServices() && condition.getAsBoolean());
    }

    /** A fix of the location provider the tracking listens to. */
    private void fix(double lat, double lon, float accuracy) {
        fix(lat, lon, accuracy, 15);
    }

    private void fix(double lat, double lon, float accuracy, double altitude) {
        // A location goes to the fused provider when a listener is registered there, and otherwise
        // to GPS, matching whichever provider the tracking subscribed to.
        String provider = shadowOf(locationManager).getLocationUpdateListeners(LocationManager.FUSED_PROVIDER).isEmpty()
                ? LocationManager.GPS_PROVIDER : LocationManager.FUSED_PROVIDER;
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setAltitude(altitude);
        // The wall-clock time is set per location, which is why callers sleep between locations
        // when pace or duration matters.
        location.setTime(System.currentTimeMillis());
        // With fixes at 3 before this line, the location gets 4,000,000,000 ns, which is 4 s of
        // elapsed time.
        location.setElapsedRealtimeNanos(++fixes * 1000000000L);
        // simulateLocation delivers the location only to listeners already registered, which is
        // why callers first wait for a listener.
        shadowOf(locationManager).simulateLocation(location);
    }

    /**
     * With granted false, no permission is granted, but both providers are still turned on; the
     * permission test switches GPS off afterwards.
     */
    private void enableLocation(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.FUSED_PROVIDER, true);
    }

    /** From the event list to the tracker of the event, through the permission screens. */
    private ActivityController<ActivityTrackerT3_> openTracker(ActivityEventSelector_ selector, VVEventItem event) {
        // Clicking an event row makes the selector start the permission screen, which
        // throughPermissions takes over from.
        event.performClick();
        return throughPermissions(selector);
    }

    private ActivityController<ActivityTrackerT3_> throughPermissions(ActivityEventSelector_ selector) {
        // Each screen is built from the Intent the selector started, and its result is handed back
        // so the selector moves to the next screen.
        ActivityGeoPermissions_ permissions = VVTestSupport.started(selector, ActivityGeoPermissions_.class);
        VVTestSupport.returnResult(permissions, selector);
        ActivityBatteryOptimizations_ battery = VVTestSupport.started(selector, ActivityBatteryOptimizations_.class);
        CommonsTestSupport.waitFor("the battery advice", () -> battery.findViewById(R.id.buttonContinue) != null);
        battery.findViewById(R.id.buttonContinue).performClick();
        // the system's battery settings, when it opened them, come back
        CommonsTestSupport.waitFor("the battery settings", () -> battery.isFinishing() || shadowOf(battery).peekNextStartedActivityForResult() != null);
        // The battery screen either finishes straight away or first opens the system settings for
        // a result; only the second case needs the settings answered.
        if (!battery.isFinishing()) {
            Intent settings = shadowOf(battery).getNextStartedActivityForResult().intent;
            // Robolectric records a start for result in the plain started queue too, so that entry
            // is popped as well and later checks on this screen's starts are not misled.
            shadowOf(battery).getNextStartedActivity();
            // Answering RESULT_OK with no data stands for the user coming back from the settings.
            shadowOf(battery).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        }
        VVTestSupport.returnResult(battery, selector);
        // A controller is returned rather than the activity, so tests can later pause, stop and
        // destroy the tracker's screen.
        return VVTestSupport.startedController(selector, ActivityTrackerT3_.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private ActivityEventSelector_ selector;

    /** The tracking services of the previous tests stay registered in LocalBroadcastManager's singleton: a new app. */
    @Before
    public void forgetPreviousApp() throws Exception {
        // The private static mInstance field of LocalBroadcastManager is set to null by
        // reflection, so the next getInstance creates a fresh manager without the receivers of
        // earlier tests.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
    private ActivityController<ActivityTrackerT3_> trackerController;

    /** Kids 200m as a training, from the event list to the start of the tracking after 3, 2, 1, go. */
    private View startTraining() {
        // Permissions are granted before joining, so the geo permission screen has nothing to ask
        // for.
        enableLocation(true);
        selector = IdentifyTest.joinAsRegistered(VVTestSupport.host(), true);
        List<VVEventItem> events = EventListTest.trainingEvents(selector);
        // Index 1 of the training events is Kids 200m, as the title check below confirms.
        trackerController = openTracker(selector, events.get(1));
        ActivityTrackerT3_ tracker = trackerController.get();

        // warm up: a good fix makes it ready
        waitFor("the warm up", () -> tracker.findViewById(R.id.fragmentWarmingUp).getVisibility() == View.VISIBLE);
        View warmUp = tracker.findViewById(R.id.fragmentWarmingUp);
        // Locations reach only listeners that are already registered, so nothing is sent until the
        // tracker listens on GPS or on the fused provider.
        waitFor("the location provider", () -> !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()
                || !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.FUSED_PROVIDER).isEmpty());
        // The first location has an accuracy of 80 m and the second of 8 m; the Go button turning
        // into vv_start_running is the sign that the tracker is ready.
        fix(39.470539, -0.389172, 80);
        fix(39.470539, -0.389172, 8);
        waitFor("ready to go", () -> app.getString(R.string.vv_start_running).equals(text(warmUp, R.id.buttonGo)));
        assertEquals("Kids 200m", text(warmUp, R.id.title));

        // 3, 2, 1, go
        warmUp.findViewById(R.id.buttonGo).performClick();
        View countDown = tracker.findViewById(R.id.layoutCountDown);
        // The countdown shows right after Go and must be gone by the time the tracking view
        // appears.
        assertEquals(View.VISIBLE, countDown.getVisibility());
        View tracking = tracker.findViewById(R.id.fragmentTrackingT3);
        waitFor("the tracking", () -> tracking.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, countDown.getVisibility());
        return tracking;
    }

    /** 55 m north every fix, up to the 200 m of the event, up and down; the distance run. */
    private double run(View tracking, boolean checkPace) {
        // Four locations, each 0.0005° of latitude further north (about 55 m each, about 220 m in
        // all), with altitudes that rise and fall for the elevation check of the detail screen.
        double[] lats = {39.471039, 39.471539, 39.472039, 39.472539};
        double[] altitudes = {19, 17, 23, 22};
        // The expected distance is summed with Location.distanceBetween over each leg, starting
        // from the warm-up point at 39.470539, the same way the screen's text is then derived by
        // metersToHuman.
        double distance = 0;
        float[] leg = new float[1];
        double last = 39.470539;
        for (int i = 0; i < lats.length; i++) {
            // The 300 ms gap gives each location a later wall-clock time, so the elapsed time that
            // pace depends on is not zero.
            sleep(300);
            fix(lats[i], -0.389172, 8, altitudes[i]);
            Location.distanceBetween(last, -0.389172, lats[i], -0.389172, leg);
            distance += leg[0];
            last = lats[i];
            // Only the first three distances are read from the tracking view; the fourth location
            // passes the event's 200 m, and after it the test expects the tracking to end.
            if (i < lats.length - 1) {
                String expected = DistanceUtils.metersToHuman(distance);
                waitFor("the distance " + expected, () -> expected.equals(text(tracking, R.id.textViewDistance)));
                if (checkPace) {
                    // the pace of the last 100 m once there are 100 m, the average pace before
                    CVTrackingFullStatus status = status();
                    // There is a 100 m pace only from the second location on: after one leg about
                    // 55 m are run, after two about 110 m, which is past 100.
                    assertEquals(i > 0, status.getPace100m() > 0);
                    if (i > 0) {
                        assertEquals(DistanceUtils.paceToHuman(status.getPace100m()), text(tracking, R.id.textViewPace));
                    } else {
                        // With fewer than 100 m run, only the mm:ss shape of the average pace is
                        // checked, since its value depends on timing.
                        assertTrue(text(tracking, R.id.textViewPace).matches("\\d\\d:\\d\\d"));
                    }
                }
            }
        }
        return distance;
    }

    private ActivityTrackingDone_ done() {
        ActivityTrackerT3_ tracker = trackerController.get();
        // The end of the tracking shows as the tracker starting its next screen, which is then
        // built as the done screen.
        waitFor("the end", () -> shadowOf(tracker).peekNextStartedActivity() != null);
        ActivityTrackingDone_ done = VVTestSupport.started(tracker, ActivityTrackingDone_.class);
        // The result is read only when the content is visible and the title has text, meaning that
        // the done screen has loaded the training.
        waitFor("the result", () -> done.findViewById(R.id.content).getVisibility() == View.VISIBLE
                && text(done, R.id.title).length() > 0);
        return done;
    }

    @Test
    public void trainingIsTrackedShownUploadedAndListed() {
        View tracking = startTraining();
        ActivityTrackerT3_ tracker = trackerController.get();
        // Counted before running, so that waitForUploadedTraining can tell when the server holds
        // one more training.
        int trainingsBefore = trainings();
        double distance = run(tracking, true);

        // the end: the result of the training
        ActivityTrackingDone_ done = done();
        assertEquals("Valencia Virtual Run", text(done, R.id.title));
        // The done screen shows the event's distance, "200m", while the measured track length is
        // compared to the summed legs within 1 m.
        assertEquals("200m", text(done, R.id.textViewDistance));
        CVTrackList track = lastTrack();
        assertEquals(distance, track.getDistance(), 1);
        // The pace shown is derived from the stored track's distance and the span between its
        // utc_start and utc_end.
        assertEquals(DistanceUtils.paceToHuman(track.getDistance(), track.getUtc_end() - track.getUtc_start()), text(done, R.id.textViewPace));

        // uploaded: the server lists the training, measured from the GPX it holds
        TrainingRegister uploaded = waitForUploadedTraining(trainingsBefore);
        // The server measures the training from the GPX it received, so a 2 m tolerance is allowed
        // against the distance summed locally.
        assertEquals(distance, uploaded.getTotalDistance(), 2);

        // see profile: the trainings list shows it
        done.findViewById(R.id.buttonSeeProfile).performClick();
        // The result goes back through each screen in turn, from done to tracker to selector,
        // after which the selector opens the trainings list.
        VVTestSupport.returnResult(done, tracker);
        VVTestSupport.returnResult(tracker, selector);
        ActivityTrainingList_ list = VVTestSupport.started(selector, ActivityTrainingList_.class);
        TableLayout table = list.findViewById(R.id.tableLayout);
        waitFor("the trainings", () -> table.getVisibility() == View.VISIBLE);
        // The listed row is found by its distance and pace texts, both derived from the uploaded
        // training's values.
        String distanceText = DistanceUtils.metersToHuman(uploaded.getTotalDistance());
        String paceText = DistanceUtils.paceToHuman(uploaded.getTotalDistance(), uploaded.getTotalTime());
        VVTrainingItem listed = null;
        for (int i = 0; i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof VVTrainingItem) {
                VVTrainingItem row = (VVTrainingItem) table.getChildAt(i);
                // The last row whose distance and pace both match is kept; listed stays null when
                // no row matches, which the assert below reports.
                listed = distanceText.equals(text(row, R.id.textViewDistance)) && paceText.equals(text(row, R.id.textViewPace)) ? row : listed;
            }
        }
        // The event picker of the list shows the uploaded training's event id.
        assertEquals(uploaded.getEventId(), text(list, R.id.event_picker));
        assertTrue("the training is listed", listed != null);

        // its detail: the elevation gained on the track (the rises between its points)
        double gain = 0;
        // Only rises count: elevations of 15, 19, 17, 23, 22 m give 4 + 6 = 10 m gained.
        for (int i = 1; i < track.getItems().size(); i++) {
            gain += Math.max(0, track.getItems().get(i).getElevation() - track.getItems().get(i - 1).getElevation());
        }
        listed.performClick();
        ActivityTrainingDetail_ detail = VVTestSupport.started(list, ActivityTrainingDetail_.class);
        waitFor("the training's detail", () -> detail.findViewById(R.id.scrollViewContent).getVisibility() == View.VISIBLE);
        assertEquals(distanceText, text(detail, R.id.distance));
        assertEquals(DistanceUtils.metersToHuman(gain), text(detail, R.id.elevationGain));
    }

    @Test
    public void trackingLeftRunningIsResumedByIsTrackingAndLaunchTracker() {
        startTraining();
        // the tracker's screen goes away while the tracking runs on
        trackerController.pause().stop().destroy();

        // Stays null until the callback runs, so the wait can tell "no answer yet" apart from
        // false.
        AtomicReference<Boolean> running = new AtomicReference<>();
        ViewVirtualApp.getInstance().isTracking(new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean tracking) {
                running.set(tracking);
            }

            @Override
            public void onFailure(String message, int code) {
                // A failure is recorded as not tracking, so the assertTrue below fails instead of
                // the wait timing out.
                running.set(false);
            }
        });
        waitFor("isTracking", () -> running.get() != null);
        assertTrue(running.get());

        VVTestSupport.HostActivity host = VVTestSupport.host();
        // The tracker is opened from a new host, as it would be on a later app start, while the
        // tracking still runs in the service.
        ViewVirtualApp.getInstance().launchTracker(host, 683);
        ActivityTrackerT3_ resumed = VVTestSupport.started(host, ActivityTrackerT3_.class);
        View tracking = resumed.findViewById(R.id.fragmentTrackingT3);
        waitFor("the tracking again", () -> tracking.getVisibility() == View.VISIBLE);
        sleep(300);
        // One location 0.0005° north of the warm-up point; the expected distance counts from that
        // point, so it appears only if the resumed screen shows the same tracking that was started
        // before.
        fix(39.471039, -0.389172, 8);
        float[] leg = new float[1];
        Location.distanceBetween(39.470539, -0.389172, 39.471039, -0.389172, leg);
        String expected = DistanceUtils.metersToHuman(leg[0]);
        waitFor("the distance " + expected, () -> expected.equals(text(tracking, R.id.textViewDistance)));
    }

    @Test
    public void withoutLocationPermissionNoTrackingStarts() {
        enableLocation(false);
        // GPS is turned off so that the permission screen first shows its GPS-disabled message; no
        // permission has been granted either.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        selector = IdentifyTest.joinAsRegistered(VVTestSupport.host(), true);
        EventListTest.trainingEvents(selector).get(1).performClick();
        ActivityController<ActivityGeoPermissions_> controller = VVTestSupport.startedController(selector, ActivityGeoPermissions_.class);
        ActivityGeoPermissions_ permissions = controller.get();

        // the GPS is off: its message, and the button opens the location settings
        View button = permissions.findViewById(R.id.buttonRequest);
        assertTrue(permissions.findViewById(R.id.layoutGPSDisabled).isShown());
        assertTrue(button.isShown());
        button.performClick();
        // With GPS off, the request button opens the system location settings.
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(permissions).getNextStartedActivity().getAction());

        // back with the GPS on: the permission message, and the same button asks for them
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pausing and resuming the screen makes it check the GPS state again, so the permission
        // message replaces the GPS one.
        controller.pause().resume();
        assertTrue(permissions.findViewById(R.id.layoutPermissions).isShown());
        assertFalse(permissions.findViewById(R.id.layoutGPSDisabled).isShown());
        assertTrue(button.isShown());

        // the user refuses
        permissions.findViewById(R.id.buttonRequest).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        // The permission request shows up as a started Intent on the permission screen and is
        // popped from the queue here.
        assertEquals(Intent.class, shadowOf(permissions).getNextStartedActivity().getClass());
        // A result array of the same length as the request, with every permission denied, is given
        // to the screen as the user's answer.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // After a refusal the screen stays, and only its back button returns to the selector.
        assertFalse(permissions.isFinishing());
        permissions.findViewById(R.id.back).performClick();
        VVTestSupport.returnResult(permissions, selector);

        CommonsTestSupport.waitFor("the list again", () -> selector.findViewById(R.id.progressBarGeneral).getVisibility() == View.GONE);
        // Once the selector has settled, it must have started no screen and the app no service,
        // meaning that no tracking began.
        assertNull(shadowOf(selector).peekNextStartedActivity());
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void trackThatFailsToUploadIsKeptPendingAndUploadedOnRetry() {
        // the virtual-race server can't be reached
        VVTestSupport.virtualUrl = StubServer.downUrl() + StubServer.VIRTUAL;
        // The reset in finally restores the default URL even if the run fails, so the server being
        // down doesn't reach later tests.
        try {
            // Pace checks are skipped, since only the upload path matters here.
            run(startTraining(), false);
            done();
        } finally {
            VVTestSupport.virtualUrl = null;
        }

        AtomicReference<Boolean> pending = new AtomicReference<>();
        VVTestSupport.cvServiceFactory.provideSyncService().hasPendingTracksToSync(new UnifiedDefaultCallback<Boolean>() {
            @Override
            public void onResult(boolean success, Boolean result, String message, int code) {
                // Pending is true only when the call succeeds and reports TRUE; the failed upload
                // must have left the track stored for syncing.
                pending.set(success && Boolean.TRUE.equals(result));
            }
        });
        waitFor("the pending tracks", () -> pending.get() != null);
        assertTrue(pending.get());

        // the uploader at the next start: still failing, it offers to retry
        VVTestSupport.HostActivity host = VVTestSupport.host();
        // The uploader is launched from a new host, as it would be on the app's next start.
        ViewVirtualApp.getInstance().launchUploader(host, 683);
        ActivityUploading_ uploading = VVTestSupport.started(host, ActivityUploading_.class);
        // The uploader still meets the unreachable server, so it shows the retry button with the
        // vv_retry_upload message.
        waitFor("the retry", () -> uploading.findViewById(R.id.buttonRetry).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.vv_retry_upload), text(uploading, R.id.textViewInfo));

        // the server is back: the retry uploads the training
        com.allefen.core_copernico.util.Constants.BASEURL.BASE_VIRTUAL = StubServer.get().url(StubServer.VIRTUAL);
        // Counted after the failed uploads and before the retry, so the new training found
        // afterwards is the retried one.
        int trainingsBefore = trainings();
        uploading.findViewById(R.id.buttonRetry).performClick();
        // The close button appearing with the vv_good_upload message marks a finished upload.
        waitFor("the upload", () -> uploading.findViewById(R.id.buttonClose).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.vv_good_upload), text(uploading, R.id.textViewInfo));
        // The run covers about 220 m, so an uploaded distance over 200 m confirms that the whole
        // track arrived.
        assertTrue(waitForUploadedTraining(trainingsBefore).getTotalDistance() > 200);
    }

    /** The stand-in map of the map fragment shown inside the view. */
    private static GoogleMap mapIn(androidx.fragment.app.FragmentManager fragments) {
        // Returns the map of the first SupportMapFragment found, or null while none has been
        // added, which the waits treat as "not ready".
        for (androidx.fragment.app.Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof SupportMapFragment) {
                return ((SupportMapFragment) fragment).getMap();
            }
        }
        return null;
    }

    /** From the event's detail to the tracking on its route (Turia 1K): the map view of the tracker. */
    private View trackOnTheMap() {
        // the tracker on the map: ready at the start, 3, 2, 1, go
        trackerController = throughPermissions(selector);
        // A route event shows the navigation fragment, which holds the map view that is returned.
        ActivityTrackerT3_ tracker = trackerController.get();
        FragmentTrackingT2 navigation = (FragmentTrackingT2) tracker.getSupportFragmentManager().findFragmentById(R.id.fragmentTrackingT2);
        waitFor("the location provider", () -> !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()
                || !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.FUSED_PROVIDER).isEmpty());
        fix(39.470539, -0.389172, 80);
        fix(39.470539, -0.389172, 8);
        View warmUp = tracker.findViewById(R.id.fragmentWarmingUp);
        // On a route event, readiness shows as vv_next, for going to the start, instead of
        // vv_start_running.
        waitFor("ready to go to the start", () -> app.getString(R.string.vv_next).equals(text(warmUp, R.id.buttonGo)));
        warmUp.findViewById(R.id.buttonGo).performClick();
        View map = navigation.getView();
        // the screen shows the map and asks the tracking to go once more (delivered before the check): only then
        // the fixes at the start, or that second go would find the tracking ready and start it
        waitFor("the map, moving to the start", () -> map.getVisibility() == View.VISIBLE);
        fix(39.470539, -0.389172, 8);
        // at the start (a fix a second)
        long[] nextFix = {System.currentTimeMillis() + 1000};
        // While waiting, another location at the start is sent about once a second, so the tracker
        // keeps getting positions until the map's Go button shows.
        waitFor("ready on the map", () -> {
            if (System.currentTimeMillis() > nextFix[0]) {
                nextFix[0] += 1000;
                fix(39.470539, -0.389172, 8);
            }
            return map.getVisibility() == View.VISIBLE && map.findViewById(R.id.buttonGo).getVisibility() == View.VISIBLE;
        });
        waitFor("the route", () -> mapIn(navigation.getChildFragmentManager()) != null
                && !mapIn(navigation.getChildFragmentManager()).getPolylines().isEmpty());
        // the route (its shadow, the route and the part still to run) and the start
        GoogleMap navigationMap = mapIn(navigation.getChildFragmentManager());
        // Three polylines are expected, and the second, the route, has 5 points.
        assertEquals(3, navigationMap.getPolylines().size());
        assertEquals(5, navigationMap.getPolylines().get(1).getPoints().size());
        // The stop button appearing marks the tracking as running on the map.
        map.findViewById(R.id.buttonGo).performClick();
        waitFor("the tracking on the map", () -> map.findViewById(R.id.stopButton).getVisibility() == View.VISIBLE);
        return map;
    }

    @Test
    public void routeEventShowsItsMapAndIsTrackedOnIt() {
        enableLocation(true);
        // Pablo, registered for Kids 200m
        selector = IdentifyTest.joinAsRegistered(VVTestSupport.host(), true, 1979, 10, 2, "20987654L");
        // Index 2 of the training events is Turia 1K, the event with a route.
        EventListTest.trainingEvents(selector).get(2).performClick();

        // the detail of Turia 1K: its information and its route on the map
        ActivityTrialDetail_ detail = VVTestSupport.started(selector, ActivityTrialDetail_.class);
        FragmentEventDetail_ eventDetail = (FragmentEventDetail_) detail.getSupportFragmentManager().findFragmentById(R.id.fragmentEventDetail);
        waitFor("the route", () -> mapIn(eventDetail.getChildFragmentManager()) != null
                && !mapIn(eventDetail.getChildFragmentManager()).getPolylines().isEmpty());
        assertEquals("Turia 1K", text(detail, R.id.textViewEventName));
        // The route polyline on the event's detail map has 5 points, the same count the tracker's
        // map shows.
        assertEquals(5, mapIn(eventDetail.getChildFragmentManager()).getPolylines().get(0).getPoints().size());
        detail.findViewById(R.id.buttonNext).performClick();
        // The detail's result goes back to the selector, which then starts the permission screens
        // that trackOnTheMap goes through.
        VVTestSupport.returnResult(detail, selector);
        View map = trackOnTheMap();

        sleep(300);
        // One location north-west of the start; the expected distance is the straight line from
        // the start at 39.470539, -0.389172 to this point.
        fix(39.472183, -0.390374, 8);
        float[] leg = new float[1];
        Location.distanceBetween(39.470539, -0.389172, 39.472183, -0.390374, leg);
        String expected = DistanceUtils.metersToHuman(leg[0]);
        waitFor("the distance " + expected, () -> expected.equals(text(map, R.id.textViewCurrentDistance)));

        // stop and save the training
        map.findViewById(R.id.stopButton).performClick();
        // Stopping asks for confirmation in a dialog, and its positive button saves the training.
        waitFor("the question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_alertdialog_positive).performClick();
        ActivityTrackingDone_ done = done();
        // the result map: the route of the event and the track run on it
        GoogleMap resultMap = mapIn(done.getSupportFragmentManager());
        // Two polylines: the event's route with its 5 points, and the track run with one point per
        // item of the last track.
        assertEquals(2, resultMap.getPolylines().size());
        assertEquals(5, resultMap.getPolylines().get(0).getPoints().size());
        assertEquals(lastTrack().getItems().size(), resultMap.getPolylines().get(1).getPoints().size());
        assertEquals(DistanceUtils.metersToHuman(lastTrack().getDistance()), text(done, R.id.textViewDistance));
    }

    @Test
    public void routeEventOfTheRaceIsTrackedLive() {
        enableLocation(true);
        // Elena, registered for Turia 1K: the race shows her event, from the race on Copernico
        selector = IdentifyTest.joinAsRegistered(VVTestSupport.host(), false, 1995, 1, 14, "51234567Z");
        View event = selector.findViewById(R.id.fragmentEventDetail);
        // The wait also ends if the selector finishes, so a closed screen fails at the assertFalse
        // instead of timing out.
        waitFor("her event", () -> selector.isFinishing() || "Turia 1K".equals(text(event, R.id.textViewEventName)));
        assertFalse(selector.isFinishing());
        event.findViewById(R.id.buttonNext).performClick();
        ActivityTrialDetail_ detail = VVTestSupport.started(selector, ActivityTrialDetail_.class);
        waitFor("the detail", () -> detail.isFinishing() || "Turia 1K".equals(text(detail, R.id.textViewEventName)));
        detail.findViewById(R.id.buttonNext).performClick();
        VVTestSupport.returnResult(detail, selector);
        trackOnTheMap();

        // tracked live: the athlete created and started on the race, where she runs posted to the race
        sleep(300);
        fix(39.472183, -0.390374, 8);
        // The athlete id is null until the tracking has created the athlete on the race; then the
        // polling asks the server for that athlete's location until its latitude equals the one
        // sent.
        waitFor("her location on the race", () -> {
            String athlete = VVTestSupport.cvServiceFactory.provideTrackingService().getTrackingPayload().getAthleteId();
            com.google.gson.JsonObject location = athlete == null ? null : CopernicoApi.get().location(athlete);
            return location != null && location.get("latitude").getAsDouble() == 39.472183;
        });
    }

    /**
     * An interruption is turned into an unchecked exception, so the test methods need no throws
     * clause.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private CVTrackingFullStatus status() {
        // The callback stores its result, and this class's waitFor keeps delivering service starts
        // until it arrives; a null result keeps the wait going until it times out.
        AtomicReference<CVTrackingFullStatus> status = new AtomicReference<>();
        VVTestSupport.cvServiceFactory.provideTrackingService().getTrackingStatus(new UnifiedDefaultCallback<CVTrackingFullStatus>() {
            @Override
            public void onResult(boolean success, CVTrackingFullStatus result, String message, int code) {
                status.set(result);
            }
        });
        waitFor("the status", () -> status.get() != null);
        return status.get();
    }

    private CVTrackList lastTrack() {
        // Same pattern as status(): the tracking service's last stored track, taken once the
        // callback hands it over.
        AtomicReference<CVTrackList> track = new AtomicReference<>();
        VVTestSupport.cvServiceFactory.provideTrackingService().getLastTrackedList(new UnifiedDefaultCallback<CVTrackList>() {
            @Override
            public void onResult(boolean success, CVTrackList result, String message, int code) {
                track.set(result);
            }
        });
        waitFor("the track", () -> track.get() != null);
        return track.get();
    }

    /** How many trainings the server holds for the athlete, as the app asks for them. */
    private int trainings() {
        // A null answer is replaced by an empty TrainingResult so the wait still ends, and a null
        // data list counts as 0 trainings.
        AtomicReference<TrainingResult> result = new AtomicReference<>();
        VVTestSupport.virtualRaces().getTrainings(VVTestSupport.APP_ID, VVTestSupport.RACE_SLUG, new Inscription(VVTestSupport.localInscription()),
                new UnifiedDefaultCallback<TrainingResult>() {
                    @Override
                    public void onResult(boolean success, TrainingResult data, String message, int code) {
                        result.set(data != null ? data : new TrainingResult());
                    }
                });
        waitFor("the trainings", () -> result.get() != null);
        return result.get().getData() == null ? 0 : result.get().getData().size();
    }

    /** The newest training the server holds for the athlete, once there are more than before. */
    private TrainingRegister waitForUploadedTraining(int trainingsBefore) {
        AtomicReference<TrainingRegister> found = new AtomicReference<>();
        // The server is polled for up to 60 s, waiting 200 ms between requests while the count has
        // not grown past trainingsBefore.
        long end = System.currentTimeMillis() + 60000;
        while (found.get() == null && System.currentTimeMillis() < end) {
            AtomicReference<TrainingResult> result = new AtomicReference<>();
            VVTestSupport.virtualRaces().getTrainings(VVTestSupport.APP_ID, VVTestSupport.RACE_SLUG, new Inscription(VVTestSupport.localInscription()),
                    new UnifiedDefaultCallback<TrainingResult>() {
                        @Override
                        public void onResult(boolean success, TrainingResult data, String message, int code) {
                            result.set(data != null ? data : new TrainingResult());
                        }
                    });
            waitFor("the trainings", () -> result.get() != null);
            if (result.get().getData() != null && result.get().getData().size() > trainingsBefore) {
                TrainingRegister newest = null;
                for (TrainingRegister register : result.get().getData()) {
                    // The newest training is the one with the largest getCreated() value; on equal
                    // values the first one seen is kept.
                    if (newest == null || register.getCreated().longValue() > newest.getCreated().longValue()) {
                        newest = register;
                    }
                }
                found.set(newest);
            } else {
                sleep(200);
            }
        }
        // Fails when the count never grew within the 60 s.
        assertTrue("the training was not uploaded", found.get() != null);
        return found.get();
    }
}
