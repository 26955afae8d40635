/*
 * Runs the tracking screen. It reads the tracking payload from CVTrackingService, fills in the
 * event index through VirtualRacesService when it is missing, picks the map route and tells the
 * view which race type to show. It also loads audio cues for the feedback service. While
 * registered, the listener turns each status update into view callbacks. Tracking starts once both
 * the payload and an IDLE status are known, and it stops on the error and end states.
 * setOnViewEventListener must be called before init, and onResume and onPause must pair up to
 * register and unregister the listener.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.location.Location;
import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.race.CVLatLng;
import com.allefen.core_virtual.model.race.CVMap;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.core_virtual.service.tracking.CVTrackingServiceListener;
import com.allefen.view_commons.model.ActionDescriptor;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.utils.AudioDescriptorUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.EBean;

/**
 * The service fields are filled in by the constructor through the app component, so they are set
 * before any other method runs.
 */
@EBean
public class ViewControllerTracker {

    @Inject
    protected CVTrackingService trackingService;

    @Inject
    protected VirtualRacesService virtualRacesService;

    @Inject
    protected AppService appService;

    @Inject
    protected AppUserService appUserService;

    @Inject
    protected CVFeedbackService feedbackService;

    /**
     * Almost every path dereferences this listener without a null check, including init, the audio
     * load and the status listener, so it must be set first.
     */
    protected OnViewEventListener onViewEventListener;

    /**
     * Loaded from the tracking service in init. Once the event index is resolved, the same object
     * is written back to the service.
     */
    protected CVTrackingPayload trackingPayload;

    /**
     * Assigned at most once, in provideRace, and only when the event has a usable route.
     * checkStart uses it to start map-based tracking.
     */
    protected CVMap track;

    /**
     * Remembers the last status dispatched, so repeated identical updates do not fire the view
     * callbacks again.
     */
    protected CVTrackingStatus lastTrackingStatusProcessed;

    /**
     * Stays null until the listener receives its first status change.
     */
    protected CVTrackingStatus trackingStatus;

    protected Location location;

    /**
     * Registered in onResume and removed in onPause, so updates reach the view only while the
     * screen is resumed.
     */
    private final CVTrackingServiceListener listener = new CVTrackingServiceListener() {

        @Override
        public void onOk() {
            // Nothing to do here
        }

        @Override
        public void onStatusChanged(final CVTrackingFullStatus status) {
            // Stored before populateTrackingStatus runs, because that method and checkStart both
            // read this field.
            trackingStatus = status.getStatus();
            populateTrackingStatus();
            if (haveMap()) {
                // Map mode passes the last route position and the number of points cleared.
                // Distance mode has no route, so it passes null and 0 instead.
                onViewEventListener.onPopulateLocation(status.getLocation(), status.getLastPos(), status.getPointsCleared());
                onViewEventListener.onPopulateTrackingByMap(status.getUtc_time_start(), status.getDistanceTraveled(), status.getPace100m());
            } else {
                onViewEventListener.onPopulateLocation(status.getLocation(), null, 0L);
                onViewEventListener.onPopulateTrackingByDistance(status.getUtc_time_start(), status.getDistanceTraveled(), status.getPace100m());
            }
        }

        @Override
        public void onError() {
            // Failure codes used here: 0 for a general error, 1 for a permission error, 2 for GPS
            // disabled. Return is always allowed.
            onViewEventListener.onFail(0, true);
        }

        @Override
        public void onErrorPermission() {
            onViewEventListener.onFail(1, true);
        }

        @Override
        public void onErrorGPSDisabled() {
            onViewEventListener.onFail(2, true);
        }

    };

    public ViewControllerTracker() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * If a status arrived before init, this replays it to the view. The payload load may finish
     * asynchronously, through calculateEvent, before the race is populated.
     */
    public void init() {
        loadTrackingData();
        if (trackingStatus != null) {
            Log.d(ViewControllerTracker.class.toString(), "Recreating activity");
            populateTrackingStatus();
        }
        if (location != null) {
            onViewEventListener.onPopulateLocation(location, null, 0L);
        }
        loadAudios();
    }

    public void setOnViewEventListener(OnViewEventListener onViewEventListener) {
        this.onViewEventListener = onViewEventListener;
    }

    /**
     * Loads "tracking" and then "tracking_done" into one shared list, so the final list holds both
     * sets in that order. The outer callback ignores its result because the inner load appends to
     * the same list. With no payload, neither request is made and the feedback service is left
     * unchanged.
     */
    private void loadAudios() {
        final ArrayList<CVFeedbackService.AudioDistance> audioDistances = new ArrayList<>();
        loadAudioTarget("tracking", audioDistances, new UnifiedDefaultCallback<ArrayList<CVFeedbackService.AudioDistance>>() {
            @Override
            public void onResult(boolean success, ArrayList<CVFeedbackService.AudioDistance> result, String message, int code) {
                loadAudioTarget("tracking_done", audioDistances, new UnifiedDefaultCallback<ArrayList<CVFeedbackService.AudioDistance>>() {
                    @Override
                    public void onResult(boolean success, ArrayList<CVFeedbackService.AudioDistance> result, String message, int code) {
                        feedbackService.setAudioDistanceList(result);
                    }
                });
            }
        });
    }

    /**
     * Adds AudioDistance entries only from descriptors whose bind is "audio". Success is reported
     * with the accumulated list even when the request failed or returned null.
     */
    private void loadAudioTarget(String target, final ArrayList<CVFeedbackService.AudioDistance> audioDistances, final DefaultCallback<ArrayList<CVFeedbackService.AudioDistance>> callback) {
        if (trackingPayload != null) {
            appService.getRaceActionDescriptors(onViewEventListener.getPackageName(), trackingPayload.getRaceId(), trackingPayload.getEventId(), appUserService, target, new UnifiedDefaultCallback<List<ActionDescriptor>>() {
                @Override
                public void onResult(boolean success, List<ActionDescriptor> result, String message, int code) {
                    if (success && result != null) {
                        for (ActionDescriptor descriptor : result) {
                            if (StringUtils.isEqual(descriptor.getBind(), "audio")) {
                                audioDistances.addAll(AudioDescriptorUtils.actionDescriptorToAudioDistance(descriptor));
                            }
                        }
                    }
                    callback.onSuccess(audioDistances);
                }
            });
        }
    }

    /**
     * Without a payload or an event, the view is failed with code 0 and no race is populated.
     */
    private void loadTrackingData() {
        trackingPayload = trackingService.getTrackingPayload();
        if (trackingPayload == null || trackingPayload.getEvent() == null) {
            onViewEventListener.onFail(0, true);
        } else {
            provideAthleteInfo();
        }
    }

    /**
     * Requires a payload with an event and a status of IDLE. The payload comes from init and the
     * status from the listener, and both callers run this check, so whichever arrives last
     * triggers the start.
     */
    private void checkStart() {
        if (trackingPayload != null && trackingPayload.getEvent() != null && trackingStatus != null && trackingStatus == CVTrackingStatus.IDLE) {
            if (haveMap() && track != null) {
                trackingService.startTracking(track);
            } else {
                try {
                    // The distance is truncated to whole meters, so 5000.7 becomes 5000. If
                    // reading it throws, for example when it is null, tracking is not started.
                    long distancia = (long) trackingPayload.getEvent().getDistanceInMeters().doubleValue();
                    trackingService.startTracking(distancia);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * When the payload has no event index, it asks calculateEvent for one, using the distance as a
     * float, the event name, a copy of the inscription and an empty Point. It uses the returned
     * data if that is non-empty and otherwise falls back to the event name. The payload is saved
     * back to the service before provideRace, and both branches end in provideRace.
     */
    private void provideAthleteInfo() {
        if (trackingPayload != null && trackingPayload.getEventIndex() == null && trackingPayload.getEvent() != null) {
            virtualRacesService.calculateEvent(trackingPayload.getAppId(), trackingPayload.getRaceSlug(), trackingPayload.getEvent().getDistanceInMeters().floatValue(), trackingPayload.getEvent().getName(), new Inscription(trackingPayload.getInscription()), new Point(), new UnifiedDefaultCallback<CalculatedEventResponse>() {
                @Override
                public void onResult(boolean success, CalculatedEventResponse result, String message, int code) {
                    if (success && result != null && result.getData() != null && result.getData().length() > 0) {
                        trackingPayload.setEventIndex(result.getData());
                    } else {
                        trackingPayload.setEventIndex(trackingPayload.getEvent().getName());
                    }
                    trackingService.setTrackingPayload(trackingPayload);
                    provideRace();
                }
            });
        } else {
            provideRace();
        }
    }

    /**
     * The listener is registered before the status is requested, so status changes the service
     * reports can reach the view. The tracker-view flag on the app singleton stays set until
     * onDestroy clears it.
     */
    public void onResume() {
        trackingService.registerListener(listener);
        trackingService.getTrackingStatus(null);
        ViewVirtualApp.getInstance().setTrackerView(true);
    }

    public void onPause() {
        trackingService.unregisterListener(listener);
    }

    public void onDestroy() {
        ViewVirtualApp.getInstance().setTrackerView(false);
    }

    public CVTrackingStatus getTrackingStatus() {
        return trackingStatus;
    }

    /**
     * The track == null check keeps an already chosen route from being replaced. populateRace runs
     * whether or not a route was found.
     */
    private void provideRace() {
        if (haveMap() && track == null && trackingPayload.getEvent() != null && trackingPayload.getEvent().getMap() != null && trackingPayload.getEvent().getMap().getRoute().size() > 0) {
            track = trackingPayload.getEvent().getMap();
        }
        populateRace();
    }

    /**
     * True only when the event supports virtual mode 2 and its map has a non-null, non-empty
     * route. Otherwise the distance-based variants of the view callbacks are used.
     */
    public boolean haveMap() {
        return trackingPayload != null && trackingPayload.getEvent() != null && trackingPayload.getEvent().hasVirtualMode(2) && trackingPayload.getEvent().getMap() != null && trackingPayload.getEvent().getMap().getRoute() != null && trackingPayload.getEvent().getMap().getRoute().size() > 0;
    }

    protected void populateRace() {
        checkStart();
        if (trackingPayload != null && trackingPayload.getEvent() != null) {
            // Race type 2 when the event supports virtual mode 2, otherwise 3
            int raceType;
            if (!getTrackingPayload().getEvent().hasVirtualMode(2)) {
                raceType = 3;
            } else {
                raceType = 2;
            }
            // haveMap can be false even with race type 2, namely when the map or its route is
            // missing or empty.
            onViewEventListener.onPopulateRace(raceType, haveMap());
        }
    }

    public CVTrackingPayload getTrackingPayload() {
        return trackingPayload;
    }

    public CVMap getTrack() {
        return track;
    }

    /**
     * While tracking is active, including the GPS and out-of-map warnings, it returns false and
     * leaves tracking running. In any other state it stops tracking with true and returns true.
     */
    public boolean onBackPressed() {
        if (trackingStatus == CVTrackingStatus.TRACKING || trackingStatus == CVTrackingStatus.TRACKING_WARNING_GPS || trackingStatus == CVTrackingStatus.TRACKING_WARNING_OUT_OF_MAP) {
            return false;
        } else {
            trackingService.stopTracking(true);
            return true;
        }
    }

    /**
     * A non-manual stop reads the payload's event without null checks, so a payload with an event
     * must be loaded. Example: a training session or an event of distance 0 goes to endTracking
     * and returns false. A 10000 m non-training event stops with true and returns true.
     */
    public boolean stopTracking(boolean manual) {
        if (manual) {
            trackingService.stopTracking(true);
            return true;
        } else if (trackingPayload.getEvent().getDistanceInMeters().floatValue() != 0F && !trackingPayload.isTraining()) {
            trackingService.stopTracking(true);
            return true;
        } else {
            trackingService.endTracking();
            return false;
        }
    }

    /**
     * checkStart runs on every call, but the view is notified only when the status differs from
     * the last one processed. Statuses without a case, such as IDLE, update the remembered status
     * and fire nothing.
     */
    protected void populateTrackingStatus() {
        checkStart();
        if (lastTrackingStatusProcessed != trackingStatus) {
            lastTrackingStatusProcessed = trackingStatus;
            switch (trackingStatus) {
                case TRACKING:
                    if (haveMap()) {
                        onViewEventListener.onStatusTrackingByMap();
                    } else {
                        onViewEventListener.onStatusTrackingByDistance();
                    }
                    break;
                // A tracking error and a failed end are handled the same way: stop with false,
                // then notify the view.
                case TRACKING_ERROR:
                case END_OF_TRACKING_KO:
                    trackingError();
                    break;
                case TRACKING_WARNING_GPS:
                    if (haveMap()) {
                        onViewEventListener.onStatusWarningByMap();
                    } else {
                        onViewEventListener.onStatusWarningByDistance();
                    }
                    break;
                case TRACKING_WARNING_OUT_OF_MAP:
                    onViewEventListener.onStatusWarningOutOfMap();
                    break;
                case READY_TO_GO:
                    if (haveMap()) {
                        onViewEventListener.onStatusReadyToGoToMap();
                    } else {
                        onViewEventListener.onStatusReadyToGoToDistance();
                    }
                    break;
                case END_OF_TRACKING_OK:
                case END_OF_TRACKING_OK_WARNING:
                    trackingDone();
                    break;
                case WARMING_UP_GPS:
                    onViewEventListener.onStatusWarmingUp();
                    break;
                case MOVING_TO_START_POSITION:
                    onViewEventListener.onStatusMovingToStart();
                    break;
                case READY_TO_GO_TO_START:
                    onViewEventListener.onStatusReadyToGoToStart();
                    break;
            }
        }
    }

    private void trackingError() {
        trackingService.stopTracking(false);
        onViewEventListener.onTrackingError();
    }

    /**
     * Stops with false before asking for the last tracked list. The view hears of completion only
     * when the fetch succeeds with a non-null list. Otherwise nothing is shown.
     */
    protected void trackingDone() {
        trackingService.stopTracking(false);
        trackingService.getLastTrackedList(new UnifiedDefaultCallback<CVTrackList>() {
            @Override
            public void onResult(boolean success, CVTrackList result, String message, int code) {
                if (success && result != null) {
                    onViewEventListener.onTrackingDone(result);
                }
            }
        });
    }

    public void go() {
        trackingService.go();
    }

    public void setSoundEnabled(boolean soundEnabled) {
        trackingService.setSoundEnabled(soundEnabled);
    }

    /**
     * Implemented by the screen. The callbacks come in map and distance pairs, chosen by haveMap.
     */
    public interface OnViewEventListener {

        /**
         * code is 0, 1 or 2 as sent by this controller; allowReturn is always true here.
         */
        void onFail(int code, boolean allowReturn);

        void onPopulateRace(int raceType, boolean haveMap);

        void onTrackingError();

        void onTrackingDone(CVTrackList trackList);

        /**
         * lastCurrentPosition is null and pointsCleared is 0 in distance mode and when replaying a
         * stored location.
         */
        void onPopulateLocation(Location location, CVLatLng lastCurrentPosition, long pointsCleared);

        void onPopulateTrackingByDistance(long utcTimeStart, double distanceTraveled, double pace100m);

        void onPopulateTrackingByMap(long utcTimeStart, double distanceTraveled, double pace100m);

        void onStatusWarningOutOfMap();

        void onStatusWarningByMap();

        void onStatusWarningByDistance();

        void onStatusTrackingByDistance();

        void onStatusTrackingByMap();

        void onStatusReadyToGoToDistance();

        void onStatusReadyToGoToMap();

        void onStatusWarmingUp();

        void onStatusMovingToStart();

        void onStatusReadyToGoToStart();

        /**
         * Passed to getRaceActionDescriptors when loading the audio descriptors.
         */
        String getPackageName();

    }

}
