/*
 * Tracks a user along the points of a CVMap by running a status machine on each location fix.
 * work() dispatches on status: warming waits for a fix accurate to 20 m, go() then sends the user
 * toward the first map point, and tracking stores every fix but gives only those accurate to 30 m
 * to the CVMapHelper. The helper's integer result for each accepted fix decides whether distance
 * and pace advance, a warning is raised, or tracking stops. On stop, the helper's hit-meters rate
 * is kept as affinityToTrack.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.content.Context;
import android.location.Location;
import android.os.BatteryManager;
import android.util.Log;

import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.race.CVMap;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;

public class CVTrackingMapWorker extends CVTrackingGPS {

    /**
     * Accuracy limits in meters: a fix must be at most 20 m to leave warming and at most 30 m to
     * count while tracking.
     */
    public static final float MIN_ACCURACY_WARMING = 20;
    public static final float MIN_ACCURACY_RUNNING = 30;

    /**
     * Ceiling for badLocationCounter; below it, an inaccurate fix raises TRACKING_WARNING_GPS.
     */
    private static final int MAX_BAD_LOCATIONS_BEFORE_WARNING = 10;
    /**
     * Passed unchanged to the CVFriendlyMapHelper built in the constructor.
     */
    public static final float MAX_DISTANCE_TO_MAP = 30;
    public static final float MAX_DISTANCE_TO_POINT = 10;
    /**
     * Set when workTracking raises TRACKING_WARNING_GPS; the 300000 ms limit there is measured
     * from it.
     */
    private long warning_stared;
    private int badLocationCounter = 0;

    protected CVMapHelper helper;

    public CVTrackingMapWorker(Context context, CVFeedbackService feedback, TrackingDataStore dataStore, CVMap map) {
        super(context, feedback, dataStore);
        this.helper = new CVFriendlyMapHelper(map, MAX_DISTANCE_TO_MAP, MAX_DISTANCE_TO_POINT);
    }

    @Override
    public void go() {
        // From READY_TO_GO_TO_START this resets the helper and the distance and moves to
        // MOVING_TO_START_POSITION without calling the parent; any other status defers to the
        // parent's go().
        if (status == CVTrackingStatus.READY_TO_GO_TO_START) {
            helper.begin();
            distanceTravelled = 0;
            setStatus(CVTrackingStatus.MOVING_TO_START_POSITION);
        } else {
            super.go();
        }
    }

    /**
     * Add location to database
     *
     * @param _last_location location to add
     */
    private void addLocationToStore(Location _last_location) {
        // Battery capacity as a percentage, or -1 when the battery service is unavailable, is
        // stored with each point.
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int batLevel = bm == null ? -1 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        CVTrackItem item = new CVTrackItem(_last_location, batLevel);
        dataStore.addPoint(item);
    }

    /**
     * add location to map helper
     *
     * @param _last_location location to add
     */
    @Override
    protected void addLocation(Location _last_location) {
        // The helper's result picks the action: -2 and 1 stop with END_OF_TRACKING_OK_WARNING and
        // END_OF_TRACKING_OK, -1 flags out-of-map, 0 advances distance and pace, and any other
        // value is ignored.
        int _check_point = helper.addLocation(_last_location);
        switch (_check_point) {
            case -2:
                stop(CVTrackingStatus.END_OF_TRACKING_OK_WARNING);
                break;
            case -1: {
                setStatus(CVTrackingStatus.TRACKING_WARNING_OUT_OF_MAP);
                break;
            }
            case 0: {
                // Distance is taken from the helper rather than summed here; pace receives the
                // last checked point index and the fix time.
                feedback.distanceHit(helper.getCurrentDistance());
                distanceTravelled = helper.getCurrentDistance();
                pace.add(helper.getLastPointChecked(), _last_location.getTime());
                // A 0 result while in either warning status returns to TRACKING; if already
                // TRACKING, only a status is sent.
                if (status != CVTrackingStatus.TRACKING) {
                    setStatus(CVTrackingStatus.TRACKING);
                } else {
                    sendStatus();
                }
                break;
            }
            case 1:
                stop(CVTrackingStatus.END_OF_TRACKING_OK);
                break;
            default:
                break;
        }
    }

    /**
     * Stop status of tracking map worker
     *
     * @param newStatus new status
     */
    @Override
    protected void stop(CVTrackingStatus newStatus) {
        // affinityToTrack is set before delegating to the parent's stop; -1 marks a helper of
        // another type or a failed rate computation.
        if (helper instanceof CVFriendlyMapHelper) {
            try {
                affinityToTrack = ((CVFriendlyMapHelper) helper).getHitMetersRate();
            } catch (Exception e) {
                e.printStackTrace();
                affinityToTrack = -1;
            }
        } else {
            affinityToTrack = -1;
        }
        super.stop(newStatus);

    }

    /**
     * Send status and tell which point in map is checking
     * rather that which point in path is the nearest.
     */
    @Override
    protected void sendStatusBroadcast() {
        // Adds helper.getMinPointIndex() and helper.getLastPointChecked() to the fields the parent
        // sends.
        cvBroadcastHelper.sendStatus(status, lastLocation, utc_time_start, distanceTravelled, pace.get100m(),
                helper.getMinPointIndex(), helper.getLastPointChecked());
    }

    @Override
    protected void work() {
        Log.d(CVTrackingDistanceWorker.class.toString(), "Location: " + lastLocation.toString());
        // Statuses not listed, such as READY_TO_GO_TO_START, which waits for go(), only resend the
        // status.
        switch (status) {
            // State to init to READY_TO_GO_TO_START
            case WARMING_UP_GPS:
                workWarmingUp();
                break;

            // State to init to READY_TO_GO
            case MOVING_TO_START_POSITION:
                workMovingToStartPosition();
                break;

            // State where nothing happens only updating distances
            case READY_TO_GO:
                workReadyToGo();
                break;

            // Tracking states
            case TRACKING:
            case TRACKING_WARNING_GPS:
            case TRACKING_WARNING_OUT_OF_MAP:
                workTracking();
                break;

            default:
                sendStatus();
                break;
        }
    }

    private void workReadyToGo() {
        // Moving away from the first point drops back to MOVING_TO_START_POSITION.
        if (!helper.isLocationNearToFirstPoint(lastLocation))
            setStatus(CVTrackingStatus.MOVING_TO_START_POSITION);
    }

    private void workWarmingUp() {
        // Example: a fix at 25 m accuracy keeps WARMING_UP_GPS, and one at 15 m moves to
        // READY_TO_GO_TO_START.
        if (lastLocation.getAccuracy() <= MIN_ACCURACY_WARMING) {
            if (status == CVTrackingStatus.WARMING_UP_GPS)
                setStatus(CVTrackingStatus.READY_TO_GO_TO_START);
            else
                sendStatus();
        } else {
            setStatus(CVTrackingStatus.WARMING_UP_GPS);
        }
    }

    private void workMovingToStartPosition() {
        // Reaching the first point sets READY_TO_GO; otherwise the status is resent with the new
        // location.
        if (helper.isLocationNearToFirstPoint(lastLocation))
            setStatus(CVTrackingStatus.READY_TO_GO);
        else
            sendStatus();
    }

    private void workTracking() {
        // Every fix is stored, including inaccurate ones that never reach the helper.
        addLocationToStore(lastLocation);
        if (status == CVTrackingStatus.TRACKING) {
            if (lastLocation.getAccuracy() <= MIN_ACCURACY_RUNNING) {
                // The counter resets only on an accurate fix received while in TRACKING.
                badLocationCounter = 0;
                addLocation(lastLocation);
            } else {
                badLocationCounter += 1;
                // Example: the first inaccurate fix in TRACKING sets the counter to 1 and raises
                // the warning. A good fix in the warning state returns to TRACKING without
                // resetting the counter, so repeated episodes add up; from the tenth such fix
                // onward the status stays TRACKING and only a status is sent.
                if (badLocationCounter < MAX_BAD_LOCATIONS_BEFORE_WARNING) {
                    setStatus(CVTrackingStatus.TRACKING_WARNING_GPS);
                    warning_stared = System.currentTimeMillis();
                } else {
                    sendStatus();
                }
            }
        } else if (status == CVTrackingStatus.TRACKING_WARNING_GPS) {
            // While warned, an accurate fix goes to the helper; inaccurate fixes end the run with
            // END_OF_TRACKING_KO once more than 300000 ms have passed since warning_stared.
            if (lastLocation.getAccuracy() <= MIN_ACCURACY_RUNNING)
                addLocation(lastLocation);
            else if (System.currentTimeMillis() - warning_stared > 300000)
                stop(CVTrackingStatus.END_OF_TRACKING_KO);
            else
                sendStatus();
        } else if (status == CVTrackingStatus.TRACKING_WARNING_OUT_OF_MAP) {
            // Out of the map, every fix goes to the helper whatever its accuracy, so a 0 result
            // can restore TRACKING.
            addLocation(lastLocation);
        }
    }

    @Override
    protected boolean canCancel() {
        // Cancelling is allowed once the helper reports getPercentDone() of at least 0.1.
        return helper.getPercentDone() >= 0.1;
    }
}
