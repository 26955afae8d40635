/*
 * Runs a duty-cycled GPS tracker on its own HandlerThread. start() creates the looper and posts
 * startHandled, which takes a partial wake lock and begins location updates. While updates run,
 * loopCheckingAcquired polls once a second until a fix reaches 15 m accuracy, or after 30 s
 * accepts 40 m. stopLocation then removes the updates and schedules rearmGPS after a sleep of 1 to
 * 4 minutes, which starts the next cycle. Each accepted fix is posted to AthleteLocationService
 * for the athlete and race. The static atomics are shared by every instance and expose running
 * state, heartbeat and last location to other components.
 */
package com.allefen.view_live.service.tracking;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class TrackingThread {

    private static final String TAG = TrackingThread.class.toString();


    private static final int DESIRED_PRECISION = 15;
    private static final int ACCEPTABLE_PRECISION = 40;
    private static final int MIN_LOCATION_AWAKE_INTERVAL = 60 * 1000; // 1 min in milliseconds / AwakeInterval value for tracking - subsequent calls by GPS services
    private static final int MAX_LOCATION_AWAKE_INTERVAL = 4 * 60 * 1000; // 4 min in milliseconds. Maximum time interval if no GPS movement is detected
    private static final int MAX_LOCATION_WAIT = 30 * 1000; // Maximum period for locating (nothing to do with AwakeInterval)
    private static final float LOCATION_DISTANCE = 10f; //Ideal distance to listen for location change
    private static final int LOCATION_INTERVAL = 1000; //Milis to look for changes

    private static final int DESIRED_LOCATION_REPORTS = 1000;

    /**
     * Starts true, but isServiceRunning also needs a recent heartbeat, and the heartbeat starts at
     * 0, so it reads false until the first tick.
     */
    private static AtomicBoolean SERVICE_RUNNING = new AtomicBoolean(true);
    private static AtomicLong SERVICE_HEART_BEAT = new AtomicLong(0);
    private static AtomicReference<Double> LOCATION_SPEED = new AtomicReference<>(-1d);
    private static AtomicReference<Location> LAST_LOCATION = new AtomicReference<>(null);
    private static int signalsCount = 0;

    public static boolean isServiceRunning() {
        // True only while the flag is set and the last tick is under 240000 ms old. Polling ticks
        // every second and each rearm ticks, so the heartbeat stays fresh across sleeps of up to 4
        // minutes.
        return SERVICE_RUNNING.get() && (System.currentTimeMillis() - SERVICE_HEART_BEAT.get() < (MAX_LOCATION_AWAKE_INTERVAL));
    }

    public static long getLastServiceHeartBeat() {
        return SERVICE_HEART_BEAT.get();
    }

    public static Location getLastLocation() {
        return LAST_LOCATION.get();
    }

    public static double getLastServiceSpeed() {
        return LOCATION_SPEED.get();
    }

    public static int getSignalsCount() {
        return signalsCount;
    }

    private Context context;

    private AthleteLocationService athleteService;

    private DataAthlete dataAthlete;

    private String raceId;

    private PowerManager.WakeLock wakeLock = null;
    private LocationManager mLocationManager = null;
    /**
     * One listener for the GPS provider is reused for every start/stop cycle. Its acquired flag
     * and last location drive the polling loop.
     */
    private LocationListener mLocationListeners = new LocationListener(LocationManager.GPS_PROVIDER);

    /**
     * Volatile because start() writes it on the caller's thread, while the tracking thread and
     * callers of stop() and setTemporaryBurst read it.
     */
    private volatile Handler handler;
    private Looper mThreadLooper;


    public TrackingThread(Context context, AthleteLocationService athleteService, DataAthlete athlete, String raceId) {
        this.context = context;
        this.athleteService = athleteService;
        this.dataAthlete = athlete;
        this.raceId = raceId;
    }

    private void tick() {
        SERVICE_HEART_BEAT.set(System.currentTimeMillis());
    }

    /**
     * Start the thread with the tracking loop
     */
    public void start() {
        // start() must run before stop() or setTemporaryBurst, because both dereference handler,
        // and the latter also uses rearmGPS, which is only set inside startHandled.
        HandlerThread thread = new HandlerThread("TrackingThread");
        thread.start();
        mThreadLooper = thread.getLooper();
        handler = new Handler(mThreadLooper);
        handler.post(this::startHandled);
    }

    public boolean isAlive() {
        // True while the looper thread created in start() has not ended. mThreadLooper.quit() in
        // stop() ends it.
        return handler != null && handler.getLooper() != null && handler.getLooper().getThread() != null && handler.getLooper().getThread().isAlive();
    }

    private void initializeLocationManager() {
        Log.d(TAG, "initializeLocationManager - LOCATION_INTERVAL: "+LOCATION_INTERVAL+" LOCATION_DISTANCE: "+LOCATION_DISTANCE);
        if (mLocationManager == null) {
            // Uses the application context's location service, created once and reused across
            // restarts.
            mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    private Runnable rearmGPS;

    private Runnable loopCheckingAcquired;

    private void startHandled() {
        // Resets the shared counters and state on each start, so the static values describe only
        // the current run.
        signalsCount = 0;
        SERVICE_RUNNING.set(true);
        LOCATION_SPEED.set(-1d);
        Log.d(TAG, "Iniciando servicio GPS, batería");
        tick();
        PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (mgr != null) {
            // The partial wake lock is acquired without a timeout and is released only in stop(),
            // so the CPU keeps running during sleeps between cycles.
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        Log.d(TAG, "onHandleIntent");
        // Fires after each sleep: it ticks, then restarts GPS, or tears down if the running flag
        // was cleared meanwhile.
        rearmGPS = () -> {
            tick();
            if (SERVICE_RUNNING.get()) {
                startLocation();
            } else {
                stop();
            }
        };
        // One polling step. The order of checks prefers a 15 m fix at any time, and only after the
        // 30 s window will it accept a 40 m fix or give up.
        loopCheckingAcquired = () -> {
            tick();
            if (mLocationListeners.isAcquired()) {
                if (processLocationIfGood(DESIRED_PRECISION)) {
                    Log.d(TAG, "Point acquired, sleeping");
                    stopLocation(true, true);
                    return;
                }
            }
            // lastStartGPS is set in startLocation, so this measures time since updates were last
            // requested.
            if ((System.currentTimeMillis() - lastStartGPS) > MAX_LOCATION_WAIT) {
                Log.d(TAG, "Timeout expired, sleeping");
                if (mLocationListeners.isAcquired()) {
                    if (processLocationIfGood(ACCEPTABLE_PRECISION)) {
                        Log.d(TAG, "Point acquired, sleeping");
                        stopLocation(true, true);
                    } else {
                        // Resets the sleep to 1 minute before stopping. The recalculation inside
                        // stopLocation can still replace it when the old and new points are far
                        // enough apart.
                        lastWaitTimeout = MIN_LOCATION_AWAKE_INTERVAL;
                        stopLocation(true, true);
                    }
                } else {
                    lastWaitTimeout = MIN_LOCATION_AWAKE_INTERVAL;
                    // No fix at all: recalculation is skipped, so the next wake comes after
                    // lastWaitTimeout, here 60000 ms.
                    stopLocation(true, false);
                }
            } else {
                scheduleLoopCheckingAcquired();
            }
        };
        try {
            initializeLocationManager();
            startLocation();
        } catch (Exception e) {
            // Any failure while setting up location tears the tracker down.
            stop();
        }
    }

    public void stop() {
        // Posted so the teardown runs on the tracking thread after any callback already running.
        // Clearing the flag first makes a rearm that slips through call stop() instead of
        // restarting GPS.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopLocation(false, false);
                SERVICE_RUNNING.set(false);
                // Drops any pending rearmGPS or loopCheckingAcquired before the looper quits.
                handler.removeCallbacksAndMessages(null);
                if (wakeLock != null) {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }

                Log.d(TAG, "onHandleIntent ended");
                Log.d(TAG, "Finalizado servicio GPS, batería");
                mThreadLooper.quit();
            }
        });
    }

    private void scheduleLoopCheckingAcquired() {
        if (SERVICE_RUNNING.get()) {
            // Re-polls every 1000 ms while running. Otherwise it stops, which ends the loop.
            handler.postDelayed(loopCheckingAcquired, 1000L);
        } else {
            stop();
        }
    }

    public void setTemporaryBurst() {
        if (SERVICE_RUNNING.get()) {
            // A heartbeat older than 2 s means no polling is in progress, which ticks every
            // second, so the tracker is asleep. The pending rearm is cancelled and rearmGPS is run
            // directly on the calling thread to start a cycle now.
            if ((System.currentTimeMillis() - SERVICE_HEART_BEAT.get()) > 2000) {
                handler.removeCallbacks(rearmGPS);
                rearmGPS.run();
            }
        }
    }

    private boolean processLocationIfGood(int acceptedPrecision) {
        // getAccuracy is in metres, so acceptedPrecision is a radius in metres (15 or 40 here).
        if (mLocationListeners.getLastLocation().getAccuracy() <= acceptedPrecision) {
            Log.d(TAG, "Localización adquirida: " + mLocationListeners.getLastLocation().getLatitude() + ", " + mLocationListeners.getLastLocation().getLongitude() + " (precisión " + mLocationListeners.getLastLocation().getAccuracy() + "m.)");
            if (LAST_LOCATION.get() != null) {
                float distance = LAST_LOCATION.get().distanceTo(mLocationListeners.getLastLocation());
                // The difference in elapsed-realtime nanoseconds divided by 1000000 gives
                // milliseconds between the previous stored fix and this one.
                long ms = (mLocationListeners.getLastLocation().getElapsedRealtimeNanos() - LAST_LOCATION.get().getElapsedRealtimeNanos()) / 1000000;
                if (distance == 0f) {
                    LOCATION_SPEED.set(0D);
                } else {
                    // Stores ms*1000/distance. For example, 5000 ms over 25 m stores 200000. A
                    // zero distance stores 0 instead of dividing.
                    LOCATION_SPEED.set((ms * 1000D) / distance);
                }
            }
            // Counts only fixes that passed the accuracy check and were posted.
            signalsCount += 1;
            //Capture call for send to Copernico
            athleteService.postLocation("" + dataAthlete.getId(), raceId,
                    new com.allefen.core_copernico.model.Location(mLocationListeners.getLastLocation()),
                    new DefaultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {

                        }

                        @Override
                        public void onFailure(String errorMessage, int errorCode) {

                        }
                    });
            // True tells the caller to stop updates and sleep. This method does not stop anything
            // itself.
            return true;
        }
        return false;
    }

    /**
     * Time the last request for updates was made, used for the 30 s window. lastWaitTimeout is the
     * next sleep in ms, starting at 1 minute.
     */
    private long lastStartGPS = 0;
    private int lastWaitTimeout = MIN_LOCATION_AWAKE_INTERVAL;

    private void startLocation() {
        Log.d(TAG, "Starting location");
        Log.d(TAG, "Iniciando localización");

        try {
            // Requests GPS updates with a 1000 ms minimum interval and 10 m minimum distance, then
            // clears the acquired flag so this cycle waits for a fresh fix. The catches only log,
            // so the loop still starts.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE, mLocationListeners);
            mLocationListeners.setAcquired(false);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        } catch (Throwable ex) {
            Log.d(TAG, "Error starting location", ex);
        }

        // Set even when the request failed, so the 30 s timeout still ends the cycle.
        lastStartGPS = System.currentTimeMillis();
        try {
            // If posting throws, the first poll is run inline instead.
            handler.post(loopCheckingAcquired);
        } catch (Throwable e) {
            loopCheckingAcquired.run();
        }
    }

    private void calculateTimeoutByLocations(Location oldLocation, Location newLocation) {
        if (oldLocation != null && newLocation != null) {
            float distance = oldLocation.distanceTo(newLocation);
            // Uses getTime, the fix's wall-clock time, rather than elapsed realtime.
            long ms = (newLocation.getTime() - oldLocation.getTime());
            Log.i(TAG, "Distance traveled: " + distance + ", time: " + ms);
            if (distance > 0) {
                // Sleep is ms*1000/distance clamped to 60000..240000. For example, 20000 ms over
                // 100 m gives 200000 ms; over 10 m it gives 2000000 and clamps to 240000. A zero
                // distance keeps the previous value.
                lastWaitTimeout = (int) Math.max(MIN_LOCATION_AWAKE_INTERVAL, Math.min(MAX_LOCATION_AWAKE_INTERVAL, Math.floor((ms * 1000L) / distance)));
            }
        }
        Log.i(TAG, "New wait interval: " + lastWaitTimeout);
    }

    private void stopLocation(boolean rearm, boolean recalculateTimeout) {
        Log.d(TAG, "Deteniendo localización");

        // Must run before LAST_LOCATION is overwritten below, since it compares the previous
        // stored fix with the new one.
        if (recalculateTimeout)
            calculateTimeoutByLocations(LAST_LOCATION.get(), mLocationListeners.getLastLocation());

        // Stores a copy of the listener's last fix, so later updates to the listener do not change
        // the saved point used by the next cycle.
        LAST_LOCATION.set(new Location(mLocationListeners.getLastLocation()));
        if (mLocationManager != null) {
            try {
                // If neither location permission is granted, it returns here, which skips both
                // removeUpdates and the rearm below.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mLocationManager.removeUpdates(mLocationListeners);
            } catch (Exception ex) {
                Log.i(TAG, "fail to remove location listener, ignore", ex);
            }
        }
        if (rearm) {
            Log.d(TAG, "Reprogramando encendido a " + lastWaitTimeout + "ms");
            // Schedules the next wake after the computed sleep. Only this path and
            // setTemporaryBurst restart GPS.
            handler.postDelayed(rearmGPS, lastWaitTimeout);
        }
    }

}
