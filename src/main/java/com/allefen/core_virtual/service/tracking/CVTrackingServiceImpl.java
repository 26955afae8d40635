/*
 * Drives a tracking sub-service through intents and turns its local broadcasts back into callback
 * answers and listener events. Each command or query sends an action intent to
 * CVTrackingSubService. A query first queues its callback, and the receiver registered in the
 * constructor answers every queued callback once when the matching broadcast arrives, then clears
 * the queue. Status broadcasts also go through checkStatus, which, for live tracking, forwards
 * positions and stamps the start time after a start. A GPX broadcast sets the finish status,
 * archives the payload and triggers pending-track sync. The payload is cached in memory and
 * written through to the data store.
 */
package com.allefen.core_virtual.service.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.race.CVLatLng;
import com.allefen.core_virtual.model.race.CVMap;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.core_virtual.util.DistanceUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;

public class CVTrackingServiceImpl extends CVTrackingService {

    private static final String TAG = CVTrackingServiceImpl.class.toString();

    private final Context context;
    private final TrackingDataStore trackingDataStore;
    /**
     * Callbacks waiting for the next status broadcast. Each one is answered once and then removed.
     * All access synchronizes on the list itself.
     */
    private final LinkedList<DefaultCallback<CVTrackingFullStatus>> statusCallbacks = new LinkedList<>();
    /**
     * Callbacks from getLastTrackedList, answered and cleared by the broadcast that carries the
     * list extra.
     */
    private final LinkedList<DefaultCallback<CVTrackList>> trackListCallbacks = new LinkedList<>();
    /**
     * Callbacks from getLastTrackedInfo, answered and cleared by the broadcast that carries the
     * info extra.
     */
    private final LinkedList<DefaultCallback<CVTrackList>> trackInfoCallbacks = new LinkedList<>();
    private final CVSyncService syncService;
    private final VirtualRacesService virtualRacesService;
    /**
     * Set by either startTracking overload and cleared by the first handled TRACKING status, or by
     * stopTracking or endTracking. While it is true, checkStatus stamps the start time and skips
     * its end-of-tracking handling.
     */
    private boolean waitingToTrack = false;

    public CVTrackingServiceImpl(Context context, TrackingDataStore trackingDataStore, CVSyncService syncService, VirtualRacesService virtualRacesService) {
        super();
        this.context = context;
        this.trackingDataStore = trackingDataStore;
        this.syncService = syncService;
        this.virtualRacesService = virtualRacesService;
        // The receiver is registered here, so broadcasts are handled from construction onward,
        // before any command is sent.
        initBroadcastReceiver();
    }

    private void initBroadcastReceiver() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        // Only broadcasts with action Tracking.gps sent through the local broadcast manager reach
        // this receiver. The integer type extra picks the branch below.
        IntentFilter intentFilter = new IntentFilter("Tracking.gps");
        lbm.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing type extra defaults to 0, so such an intent takes the case 0 branch.
                // Types with no case are ignored.
                int type = intent.getIntExtra("broadcasthelper:type", 0);
                switch (type) {
                    case 5: {
                        CVTrackingStatus status = (CVTrackingStatus) intent.getSerializableExtra("broadcasthelper:status");
                        Location location = intent.getParcelableExtra("broadcasthelper:location");
                        long start = intent.getLongExtra("broadcasthelper:start_time", -1);
                        // The distance_traveled extra is read into pace and stored as the distance
                        // traveled. Missing numeric extras become -1, and a missing points-cleared
                        // count becomes 0.
                        double pace = intent.getDoubleExtra("broadcasthelper:distance_traveled", -1);
                        double pace100m = intent.getDoubleExtra("broadcasthelper:pace_100m", -1);
                        CVLatLng lastGoodLocation = (CVLatLng) intent.getSerializableExtra("broadcasthelper:location_on_map");
                        long mapPointsCleared = intent.getLongExtra("broadcasthelper:points_cleared", 0);

                        // Runs before callbacks and listeners, so live-tracking sync and the
                        // start-time stamp happen on every status broadcast, even when nobody is
                        // waiting.
                        checkStatus(status, location);

                        final CVTrackingFullStatus finalStatus = new CVTrackingFullStatus();
                        finalStatus.setLocation(location);
                        finalStatus.setStatus(status);
                        finalStatus.setDistanceTraveled(pace);
                        finalStatus.setUtc_time_start(start);
                        finalStatus.setPace100m(pace100m);
                        finalStatus.setLastGoodLocation(lastGoodLocation);
                        finalStatus.setMapPointsCleared(mapPointsCleared);

                        // Every waiting callback gets the same status object. An exception in one
                        // is only logged, so the others still run. Clearing the queue means each
                        // request is answered exactly once.
                        synchronized (statusCallbacks) {
                            for (DefaultCallback<CVTrackingFullStatus> statusCallback : statusCallbacks) {
                                try {
                                    statusCallback.onSuccess(finalStatus);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            statusCallbacks.clear();
                        }

                        // Listeners receive every status broadcast, not only those requested
                        // through getTrackingStatus.
                        notifyListeners(listener -> listener.onStatusChanged(finalStatus));
                        break;
                    }
                    case 1: {
                        notifyListeners(CVTrackingServiceListener::onErrorPermission);
                        break;
                    }
                    case 0: {
                        notifyListeners(CVTrackingServiceListener::onErrorGPSDisabled);
                        break;
                    }
                    case 2: {
                        notifyListeners(CVTrackingServiceListener::onError);
                        break;
                    }
                    case 3: {
                        notifyListeners(CVTrackingServiceListener::onOk);
                        break;
                    }
                    case 6: {
                        // The list is null if the broadcast lacks the extra, and it is passed to
                        // the callbacks as it is.
                        CVTrackList trackList = (CVTrackList) intent.getSerializableExtra("broadcasthelper:list");
                        synchronized (trackListCallbacks) {
                            for (DefaultCallback<CVTrackList> trackListCallback : trackListCallbacks) {
                                try {
                                    trackListCallback.onSuccess(trackList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            trackListCallbacks.clear();
                        }
                        break;
                    }
                    case 8: {
                        CVTrackList trackList = (CVTrackList) intent.getSerializableExtra("broadcasthelper:info");
                        synchronized (trackInfoCallbacks) {
                            for (DefaultCallback<CVTrackList> trackInfoCallback : trackInfoCallbacks) {
                                try {
                                    trackInfoCallback.onSuccess(trackList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            trackInfoCallbacks.clear();
                        }
                        break;
                    }
                    case 7: {
                        String gpxData = intent.getStringExtra("broadcasthelper:gpx");
                        CVTrackingStatus status = (CVTrackingStatus) intent.getSerializableExtra("broadcasthelper:status");
                        // The end-of-track broadcast carries the GPX text and the final status. No
                        // callback queue is involved.
                        saveAndSendGPX(gpxData, status);
                        break;
                    }
                }
            }
        }, intentFilter);
    }

    /**
     * Acts only when a payload exists and is in live-tracking mode. Each TRACKING status with a
     * non-empty athlete id sends the current location.
     */
    private void checkStatus(CVTrackingStatus status, Location location) {
        // Called for its side effect: it loads the payload from the data store into the field if
        // the field is still null. The return value is unused.
        getTrackingPayload();
        if (trackingPayload != null && trackingPayload.isLiveTracking()) {
            if (status == CVTrackingStatus.TRACKING && !StringUtils.isEmpty(trackingPayload.getAthleteId())) {
                // Converts the Android location into the Copernico location model before sending
                // it with the athlete id and race slug.
                syncService.sendLocation(trackingPayload.getAthleteId(), trackingPayload.getRaceSlug(), new com.allefen.core_copernico.model.Location(location));
            }
            // After a start, the first TRACKING status records the start moment. End statuses that
            // arrive during this wait are not acted on, because the else branch does not run.
            if (waitingToTrack) {
                if (status == CVTrackingStatus.TRACKING) {
                    // The start time is the current instant in epoch milliseconds, stored as a
                    // decimal string.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    trackingPayload.setAthleteStartTime(String.valueOf(calendar.getTimeInMillis()));
                    // The payload is persisted before syncing, so the stamped start time is stored
                    // even if the sync fails.
                    setTrackingPayload(trackingPayload);
                    syncService.syncCurrentPayload(trackingPayload, new UnifiedDefaultCallback<Boolean>() {
                        @Override
                        public void onResult(boolean success, Boolean result, String errorMsg, int errorCode) {
                            if (success && Boolean.TRUE.equals(result)) {
                                // On a confirmed success the same payload object captured when the
                                // sync began is stored again.
                                CVTrackingServiceImpl.this.setTrackingPayload(trackingPayload);
                            }
                        }
                    });
                    // Cleared right after the sync is requested, not on its result, so a second
                    // TRACKING status starts no second sync.
                    waitingToTrack = false;
                }
            } else {
                // Any of these end-of-tracking statuses stops an ongoing payload sync. Other
                // statuses do nothing here.
                if (status == CVTrackingStatus.END_OF_TRACKING_OK ||
                        status == CVTrackingStatus.END_OF_TRACKING_OK_WARNING ||
                        status == CVTrackingStatus.END_OF_TRACKING_CANCELED ||
                        status == CVTrackingStatus.END_OF_TRACKING_KO ||
                        status == CVTrackingStatus.END_OF_TRACKING_INVALID) {
                    syncService.abortSyncCurrentPayload();
                }
            }
        }
    }

    /**
     * Maps the final status to a finish status code on the payload, persists it, archives it with
     * the GPX text, and then asks the sync service to send pending tracks. For example,
     * END_OF_TRACKING_CANCELED sets 1, and a status not listed, such as TRACKING, sets 0. A null
     * status leaves the finish status as it was.
     */
    private void saveAndSendGPX(String gpxData, CVTrackingStatus status) {
        getTrackingPayload();
        if (status != null) {
            switch (status) {
                case END_OF_TRACKING_INVALID:
                    // An invalid track keeps its current finish status
                    break;
                case END_OF_TRACKING_OK:
                    trackingPayload.setAthleteFinishStatus(2);
                    break;
                case END_OF_TRACKING_OK_WARNING:
                    trackingPayload.setAthleteFinishStatus(3);
                    break;
                case END_OF_TRACKING_CANCELED:
                    trackingPayload.setAthleteFinishStatus(1);
                    break;
                default:
                    trackingPayload.setAthleteFinishStatus(0);
                    break;
            }
        }
        setTrackingPayload(trackingPayload);
        trackingDataStore.archive(trackingPayload, gpxData, new UnifiedDefaultCallback<Long>() {
            @Override
            public void onResult(boolean success, Long result, String errorMsg, int errorCode) {
                // Runs whatever the success flag says and passes the archive result along. The
                // empty lambda ignores completion.
                syncService.syncPendingTracks(result, () -> {
                });
            }
        });
    }

    /**
     * Tries a plain service start first. If the platform refuses it, for example while the app is
     * in the background, it falls back to a foreground start.
     */
    private void startService(Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            ContextCompat.startForegroundService(context, intent);
        }
    }

    @Override
    public void getTrackingStatus(DefaultCallback<CVTrackingFullStatus> callback) {
        // A null callback is not queued, but the status request is still sent, so the answer
        // reaches only the listeners.
        if (callback != null) {
            synchronized (statusCallbacks) {
                this.statusCallbacks.add(callback);
            }
        }
        Log.d(TAG, "Status requested");
        Intent intent = new Intent(context, CVTrackingSubService.class);
        intent.setAction("CVTrackingSubService:STATUS_FOREGROUND_ACTION");
        startService(intent);
    }

    @Override
    public void startTracking(long distance) {
        Log.d(TAG, "Start service requested by distance");
        Intent intent = new Intent(context, CVTrackingSubService.class);
        intent.setAction("CVTrackingSubService:START_FOREGROUND_ACTION");
        intent.putExtra("tracking:distance", distance);
        // Start commands always use the foreground form. The other commands go through
        // startService.
        ContextCompat.startForegroundService(context, intent);
        // Arms checkStatus to stamp the start time on the first TRACKING status.
        waitingToTrack = true;
    }

    @Override
    public void startTracking(CVMap map) {
        Log.d(TAG, "Start service requested by map");
        Intent intent = new Intent(context, CVTrackingSubService.class);
        intent.setAction("CVTrackingSubService:START_FOREGROUND_ACTION");
        intent.putExtra("tracking:map", map);
        ContextCompat.startForegroundService(context, intent);
        waitingToTrack = true;
    }

    @Override
    public void go() {
        Log.d(TAG, "Stop service requested");
        Intent intent = new Intent(context, CVTrackingSubService.class);
        intent.setAction("CVTrackingSubService:GO_ACTION");
        startService(intent);
    }

    @Override
    public void stopTracking(boolean clearStatus) {
        Log.d(TAG, "Stop service requested");
        Intent intent = new Intent(context, CVTrackingSubService.class);
        intent.setAction("CVTrackingSubService:STOP_FOREGROUND_ACTION");
        intent.putExtra("tracking:CLEAR_STATUS", clearStatus);
        startService(intent);
        // Stopping cancels any pending start-time stamp. endTracking does the same.
        waitingToTrack = false;
    }

    @Override
    public void endTracking() {
        Log.d(TAG, "End service requested");
        Intent intent = new Intent(context, CVTrackingSubService.class);
        intent.setAction("CVTrackingSubService:END_ACTION");
        startService(intent);
        waitingToTrack = false;
    }

    @Override
    public void getLastTrackedInfo(DefaultCallback<CVTrackList> callback) {
        // The callback is queued before the intent is sent, so the reply broadcast finds it
        // waiting.
        synchronized (trackInfoCallbacks) {
            this.trackInfoCallbacks.add(callback);
        }
        Log.d(TAG, "Track info requested");
        Intent intent = new Intent(context, CVTrackingSubService.class);
        intent.setAction("CVTrackingSubService:TRACK_INFO_ACTION");
        startService(intent);
    }

    @Override
    public void getLastTrackedList(DefaultCallback<CVTrackList> callback) {
        synchronized (trackListCallbacks) {
            this.trackListCallbacks.add(callback);
        }
        Log.d(TAG, "Track requested");
        Intent intent = new Intent(context, CVTrackingSubService.class);
        intent.setAction("CVTrackingSubService:TRACK_ITEMS_ACTION");
        startService(intent);
    }

    @Override
    public void calculateTrackListDistance(CVTrackList trackList, DefaultCallback<Double> callback) {
        // Sums the distances between consecutive items on a new thread, so the callback runs on
        // that thread. For items A, B, C the result is d(A,B) + d(B,C). A null list, null items or
        // a single item gives 0.
        Thread thread = new Thread(() -> {
            double distance = 0;
            try {
                if (trackList != null && trackList.getItems() != null) {
                    CVTrackItem temp = null;
                    for (CVTrackItem cvTrackItem : trackList.getItems()) {
                        if (temp != null) {
                            distance += DistanceUtils.distance(temp.getLat(), temp.getLon(), cvTrackItem.getLat(), cvTrackItem.getLon());
                        }
                        temp = cvTrackItem;
                    }
                }
                callback.onSuccess(distance);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception reports failure with a null message and code 0 instead of a
                // partial distance.
                callback.onFailure(null, 0);
            }
        });
        thread.setName("CVTRackingServiceImpl");
        thread.start();
    }

    /**
     * Loads the payload from the data store the first time it is needed. Later calls return the
     * cached field.
     */
    @Override
    public CVTrackingPayload getTrackingPayload() {
        if (trackingPayload == null) {
            trackingPayload = trackingDataStore.getCurrentPayload();
        }
        return super.getTrackingPayload();
    }

    /**
     * Writes through to the data store, so the cached field and the stored payload stay in step.
     */
    @Override
    public void setTrackingPayload(CVTrackingPayload trackingPayload) {
        super.setTrackingPayload(trackingPayload);
        trackingDataStore.setCurrentPayload(trackingPayload);
    }

    @Override
    public void getTrainings(String athleteID, String raceSlug, Inscription inscription, DefaultCallback<TrainingResult> callback) {
        // Delegates directly to the virtual races service and touches no tracking state.
        this.virtualRacesService.getTrainings(athleteID, raceSlug, inscription, callback);
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        // The sound setting is sent to the sub-service as an intent extra and is not stored here.
        Intent intent = new Intent(context, CVTrackingSubService.class);
        intent.setAction("CVTrackingSubService:SOUND_ACTION");
        intent.putExtra("tracking:SOUND_ENABLED", enabled);
        startService(intent);
    }
}
