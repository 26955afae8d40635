/*
 * Connects Android's LocationManager to the tracking worker. Each fix is copied into lastLocation
 * and work() is posted to the worker's handler, while subclasses supply work() itself. Two handler
 * timers watch for silence: locationTimeout fires 30 s after the last fix and may schedule
 * onNoSignalTimeout, which either ends tracking or restarts the provider. A new fix cancels both
 * timers, and a successful provider start also cancels onNoSignalTimeout.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.CVTrackingWorker;
import com.allefen.core_virtual.util.PermaLog;

import java.util.List;

public abstract class CVTrackingGPS extends CVTrackingWorker<Location> implements LocationListener {

    private static final String TAG = CVTrackingGPS.class.toString();
    private LocationManager locationManager = null;

    /**
     * Updates are requested every 1000 ms with a 0 m minimum distance, so movement does not filter
     * them; 30000 ms without a fix triggers locationTimeout.
     */
    protected static final int LOCATION_INTERVAL = 1000; // set to 1000
    protected static final float LOCATION_DISTANCE = 0; // set to 0
    protected static final int LOCATION_TIMEOUT = 30000; // set to 30000

    /**
     * Bound once in the constructor because Handler.removeCallbacks matches by instance, and a
     * fresh method reference would not cancel an earlier post.
     */
    protected Runnable onNoSignalTimeoutRunnable;
    protected Runnable locationTimeout;

    /**
     * Owned copy, updated in place on every fix; it stays null until the first fix.
     */
    protected Location lastLocation;

    /**
     * @return last Location
     */
    @Override
    public Location getLastLocation() {
        return lastLocation;
    }

    public CVTrackingGPS(Context context, CVFeedbackService feedback, TrackingDataStore dataStore) {
        super(context, feedback, dataStore);
        onNoSignalTimeoutRunnable = this::onNoSignalTimeout;
        locationTimeout = this::locationTimeout;
        lastLocation = null;
    }

    private void initializeLocationManager() {
        Log.d(TAG, "initializeLocationManager - LOCATION_INTERVAL: " + LOCATION_INTERVAL
                + " LOCATION_DISTANCE: " + LOCATION_DISTANCE);
        // The manager is fetched lazily from the application context; a disabled GPS provider only
        // triggers a broadcast, and startup continues.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager != null) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                cvBroadcastHelper.sendGPSDisabled();
            }
        }
    }

    private String getGPSProvider() {
        // The fused provider is used when the manager lists it, otherwise the GPS provider.
        List<String> providers = locationManager.getAllProviders();
        for (String provider : providers) {
            if (LocationManager.FUSED_PROVIDER.equals(provider)) {
                return provider;
            }
        }
        return LocationManager.GPS_PROVIDER;
    }

    @Override
    protected boolean startLocationProvider() {
        initializeLocationManager();

        Log.d(TAG, "Starting location");

        try {
            // If the manager is still null here, the NullPointerException is caught by the
            // Throwable branch. Success also cancels a pending onNoSignalTimeout, so a restart
            // made from that callback leaves no duplicate behind.
            locationManager.requestLocationUpdates(
                    getGPSProvider(), LOCATION_INTERVAL, LOCATION_DISTANCE,
                    this);

            // clean no signal callback
            handler.removeCallbacks(onNoSignalTimeoutRunnable);
            return true;
        } catch (java.lang.SecurityException ex) {
            // Each failure sends its own broadcast (missing permission, unknown provider or any
            // other error), and every one of them returns false.
            Log.i(TAG, "fail to request location update, ignore", ex);
            cvBroadcastHelper.sendPermissionError();
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
            cvBroadcastHelper.sendGPSDisabled();
        } catch (Throwable ex) {
            Log.d(TAG, "Error starting location", ex);
            cvBroadcastHelper.sendErrorInit();
        }
        return false;
    }

    @Override
    protected void stopLocationProvider() {
        Log.d(TAG, "Stopping location");

        if (locationManager != null) {
            try {
                // Updates are removed only while a fine or coarse location permission is granted;
                // any exception is logged and ignored.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.removeUpdates(this);
                }
            } catch (Exception ex) {
                Log.i(TAG, "fail to remove location listener, ignore", ex);
            }
        }
    }

    @Override
    protected void work() {
        // Handled by subclasses
    }

    @Override
    protected void addFirstLocation() {
        // Does nothing until a fix exists; otherwise the last fix is restamped with the current
        // time and passed to addLocation.
        if (lastLocation != null) {
            lastLocation.setTime(System.currentTimeMillis());
            addLocation(lastLocation);
        }
    }

    @Override
    protected void sendStatus() {
        // Parent status handling runs before the broadcast, which subclasses may extend.
        super.sendStatus();
        sendStatusBroadcast();
    }

    protected void sendStatusBroadcast() {
        cvBroadcastHelper.sendStatus(status, lastLocation, utc_time_start, distanceTravelled, pace.get100m());
    }

    protected void locationTimeout() {
        // Example while TRACKING: the last fix is at 0 s, this runs at 30 s and sets
        // TRACKING_WARNING_GPS, and onNoSignalTimeout follows at 330 s unless a fix arrives first.
        // While WARMING_UP_GPS, the 270000 ms delay gives 300 s of silence before a provider
        // restart; other statuses schedule nothing.
        handler.removeCallbacks(onNoSignalTimeoutRunnable);
        if (status == CVTrackingStatus.TRACKING) {
            setStatus(CVTrackingStatus.TRACKING_WARNING_GPS);
            handler.postDelayed(onNoSignalTimeoutRunnable, 300000);
        } else if (status == CVTrackingStatus.WARMING_UP_GPS) {
            handler.postDelayed(onNoSignalTimeoutRunnable, 270000);
        }
    }

    private void onNoSignalTimeout() {
        // A restart does not arm a new locationTimeout; that only happens when the next fix
        // arrives.
        if (status == CVTrackingStatus.TRACKING_WARNING_GPS) {
            stop(CVTrackingStatus.END_OF_TRACKING_KO);
        } else if (status == CVTrackingStatus.WARMING_UP_GPS) {
            stopLocationProvider();
            startLocationProvider();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is copied rather than kept by reference, and its time is then replaced with
        // wall-clock time.
        if (lastLocation == null) {
            lastLocation = new Location(location);
        } else {
            lastLocation.set(location);
        }
        lastLocation.setTime(System.currentTimeMillis());

        // Both silence timers restart from this fix.
        handler.removeCallbacks(locationTimeout);
        handler.removeCallbacks(onNoSignalTimeoutRunnable);

        // work() is posted, so it runs on the handler's thread after the copy is made.
        handler.post(this::work);

        handler.postDelayed(locationTimeout, LOCATION_TIMEOUT);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Provider callbacks only log; disabling a provider does not change the status.
        PermaLog.d(context, "Provider status changed");
    }

    @Override
    public void onProviderEnabled(String provider) {
        PermaLog.d(context, "Provider enabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        PermaLog.d(context, "Provider disabled");
    }
}
