/*
 * Counts the meters of a tracking until the user's distance is reached. work() checks the accuracy
 * of each latest location, with a stricter limit while warming up (20 m) than while running (30
 * m). addLocation() then stores the point with the battery level, adds the meters from the
 * previous point kept in locationHelper and recalculates the pace. It then either stops the
 * tracking as ended OK or reports the status. go() empties locationHelper first, so a new run is
 * not measured from a point of an earlier run.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.content.Context;
import android.location.Location;
import android.os.BatteryManager;
import android.util.Log;

import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;

/**
 * Tracking of a given distance, anywhere: adds up the meters between the good locations
 * and ends when the distance is reached.
 */
public class CVTrackingDistanceWorker extends CVTrackingGPS {

    /**
     * Accuracy is in meters, as Location.getAccuracy() gives it, and a location passes only when
     * its value is at most the limit.
     */
    public static final float MIN_ACCURACY_WARMING = 20;
    public static final float MIN_ACCURACY_RUNNING = 30;

    protected final double userDistance;
    protected final CVLocationHelper locationHelper = new CVLocationHelper();

    public CVTrackingDistanceWorker(Context context, CVFeedbackService feedback, TrackingDataStore dataStore, double user_distance) {
        super(context, feedback, dataStore);
        this.userDistance = user_distance;
    }

    @Override
    public void go() {
        // Without the reset, the first point of this run would be measured from the last point
        // kept before, adding a jump to distanceTravelled.
        locationHelper.reset();
        super.go();
    }

    private void addLocationToStore(Location location) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // -1 stands for the level when the battery service can't be had.
        int batLevel = bm == null ? -1 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        dataStore.addPoint(new CVTrackItem(location, batLevel));
    }

    @Override
    protected void addLocation(Location location) {
        addLocationToStore(location);
        // The first point after a reset adds 0, since CVLocationHelper has no previous point to
        // measure from.
        distanceTravelled += locationHelper.addLocation(location);
        pace.calculate(locationHelper);
        feedback.distanceHit(distanceTravelled);
        // Example: userDistance 5000 with 4990 done and a 15 m step gives 5005, which ends the
        // tracking; the first good point after a GPS warning sets TRACKING again.
        if (distanceTravelled >= userDistance) {
            stop(CVTrackingStatus.END_OF_TRACKING_OK);
        } else if (status != CVTrackingStatus.TRACKING) {
            setStatus(CVTrackingStatus.TRACKING);
        } else {
            sendStatus();
        }
    }

    @Override
    protected void work() {
        Log.d(CVTrackingDistanceWorker.class.toString(), "Location: " + lastLocation.toString());
        switch (status) {
            case WARMING_UP_GPS:
            case READY_TO_GO:
                // Each location can move the status either way, so READY_TO_GO is dropped again if
                // the accuracy worsens past 20 m.
                setStatus(lastLocation.getAccuracy() <= MIN_ACCURACY_WARMING ?
                        CVTrackingStatus.READY_TO_GO : CVTrackingStatus.WARMING_UP_GPS);
                break;

            case TRACKING:
            case TRACKING_WARNING_GPS:
                // A poor fix is not added, so the next good point is measured from the last
                // accepted one and the gap still counts.
                if (lastLocation.getAccuracy() <= MIN_ACCURACY_RUNNING) {
                    addLocation(lastLocation);
                } else {
                    setStatus(CVTrackingStatus.TRACKING_WARNING_GPS);
                }
                break;

            default:
                sendStatus();
                break;
        }
    }

    @Override
    protected boolean canCancel() {
        // Cancelling is allowed once 10% is done, e.g. 500 of 5000 m; a userDistance of 0 or less
        // never allows it and is never divided by.
        return userDistance > 0 && distanceTravelled / userDistance >= 0.1;
    }
}
