/*
 * Packs tracking events into local broadcasts of a single action, each tagged with an integer type
 * extra, and sends them through LocalBroadcastManager so they stay within the app. Error and init
 * messages carry only the type. Status messages carry status, location, start time, distance and
 * pace, and the route variant adds points cleared and the last route point. Track lists and the
 * finished GPX with its status use keys of their own. Receivers must switch on EXTRA_TYPE and read
 * the literal keys written here.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.race.CVLatLng;
import com.allefen.core_virtual.model.tracking.CVTrackList;

/**
 * Sends what the tracking sub service and its worker have to tell to the tracking service
 * (CVTrackingServiceImpl) as local broadcasts of action "Tracking.gps".
 *
 * @param <T> type of the locations sent
 */
public class CVBroadcastHelper<T extends Parcelable> {

    /**
     * A single action shared by all messages; the type extra tells them apart.
     */
    public static final String ACTION = "Tracking.gps";
    public static final String EXTRA_TYPE = "broadcasthelper:type";

    /**
     * Codes written under EXTRA_TYPE; each send method writes exactly one of them.
     */
    public static final int TYPE_GPS_DISABLED = 0;
    public static final int TYPE_PERMISSION_ERROR = 1;
    public static final int TYPE_ERROR_INIT = 2;
    public static final int TYPE_INIT = 3;
    public static final int TYPE_STATUS = 5;
    public static final int TYPE_TRACK_ITEMS = 6;
    public static final int TYPE_TRACK_FINISHED = 7;
    public static final int TYPE_TRACK_INFO = 8;

    private final Context context;

    public CVBroadcastHelper(Context context) {
        this.context = context;
    }

    /**
     * Every intent is built here, so the type extra is always present.
     */
    private Intent intent(int type) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    private void send(Intent intent) {
        // Delivery stays within the app process; LocalBroadcastManager dispatches to registered
        // receivers asynchronously on the main thread.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendGPSDisabled() {
        send(intent(TYPE_GPS_DISABLED));
    }

    public void sendPermissionError() {
        send(intent(TYPE_PERMISSION_ERROR));
    }

    public void sendErrorInit() {
        send(intent(TYPE_ERROR_INIT));
    }

    public void sendInit() {
        send(intent(TYPE_INIT));
    }

    /**
     * The location must be Parcelable, which the type bound on T ensures, so it can go in the
     * intent.
     */
    public void sendStatus(CVTrackingStatus status, T location, long startTime, double distance, double pace100m) {
        send(statusIntent(status, location, startTime, distance, pace100m));
    }

    /**
     * Status of a tracking on a route: also the route points passed and the last point checked.
     */
    public void sendStatus(CVTrackingStatus status, T location, long startTime, double distance, double pace100m,
                           long pointsCleared, CVLatLng locationOnMap) {
        // Builds on the basic status intent, so both variants arrive as TYPE_STATUS; a receiver
        // tells them apart by the presence of the two extra keys.
        Intent intent = statusIntent(status, location, startTime, distance, pace100m);
        intent.putExtra("broadcasthelper:points_cleared", pointsCleared);
        // CVLatLng is Serializable, so it is stored as a serializable extra.
        intent.putExtra("broadcasthelper:location_on_map", locationOnMap);
        send(intent);
    }

    private Intent statusIntent(CVTrackingStatus status, T location, long startTime, double distance, double pace100m) {
        Intent intent = intent(TYPE_STATUS);
        intent.putExtra("broadcasthelper:status", status);
        intent.putExtra("broadcasthelper:location", location);
        intent.putExtra("broadcasthelper:start_time", startTime);
        intent.putExtra("broadcasthelper:distance_traveled", distance);
        intent.putExtra("broadcasthelper:pace_100m", pace100m);
        return intent;
    }

    public void sendTrackItems(CVTrackList trackList) {
        Intent intent = intent(TYPE_TRACK_ITEMS);
        intent.putExtra("broadcasthelper:list", trackList);
        send(intent);
    }

    public void sendTrackInfo(CVTrackList trackList) {
        Intent intent = intent(TYPE_TRACK_INFO);
        // Same list type as sendTrackItems but under another key and type, so the receiver must
        // read the key that matches the type.
        intent.putExtra("broadcasthelper:info", trackList);
        send(intent);
    }

    public void sendTrackFinished(String gpx, CVTrackingStatus status) {
        Intent intent = intent(TYPE_TRACK_FINISHED);
        intent.putExtra("broadcasthelper:gpx", gpx);
        // Uses the same status key as status messages; the type tells the receiver which set of
        // extras to expect.
        intent.putExtra("broadcasthelper:status", status);
        send(intent);
    }
}
