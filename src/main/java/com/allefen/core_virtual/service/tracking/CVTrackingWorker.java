/*
 * Runs one tracking session on its own HandlerThread. start() spawns the thread and posts startup,
 * which takes a wake lock and asks the subclass to start its location provider. stop() posts
 * teardown to the same thread, which saves a summary CVTrackList, quits the looper and reports the
 * final status. setStatus is the single place that persists status, triggers feedback, repeats
 * warnings and calls the end and status listeners. Subclasses supply location handling and whether
 * cancelling is allowed.
 */
package com.allefen.core_virtual.service.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVPace;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.gps.CVBroadcastHelper;
import com.allefen.core_virtual.util.PermaLog;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CVTrackingWorker<T> {

    /**
     * Five minutes in milliseconds.
     */
    public static final long TIMEOUT_WARNING = 5 * 60 * 1000;

    private static final String TAG = CVTrackingWorker.class.toString();

    protected final Context context;

    // thread
    private Looper threadLooper;
    /**
     * Bound to the worker's looper and null until start(). Startup, status changes, the warning
     * loop and teardown all run through it.
     */
    protected Handler handler;

    // tracking
    protected final TrackingDataStore dataStore;
    protected final CVFeedbackService feedback;
    protected long utc_time_start;
    protected long utc_time_end;
    /**
     * Atomic because isRunning is read from the service thread while the worker thread writes the
     * flag.
     */
    protected AtomicBoolean serviceRunning = new AtomicBoolean(false);
    protected CVTrackingStatus status = CVTrackingStatus.IDLE;
    protected final CVBroadcastHelper<Location> cvBroadcastHelper;
    protected double distanceTravelled = 0.0;
    /**
     * Defaults to -1 and is saved as is in the summary unless a subclass changes it.
     */
    protected double affinityToTrack = -1.0;
    protected CVPace pace;

    private OnStatusSenderListener onStatusSenderListener;
    private OnEndTrackingListener onEndTrackingListener;

    private PowerManager.WakeLock wakeLock = null;

    public interface OnEndTrackingListener {
        void onEndTracking(CVTrackingStatus status);
    }

    public interface OnStatusSenderListener {
        void onStatusSendRequest();
    }

    public CVTrackingWorker(Context context, CVFeedbackService feedbackService, TrackingDataStore dataStore) {
        this.context = context;
        this.dataStore = dataStore;
        cvBroadcastHelper = new CVBroadcastHelper<>(context);
        feedback = feedbackService;
        pace = new CVPace();
    }

    private void startHandled() {
        // Runs on the worker thread. The status moves to WARMING_UP_GPS before the provider is
        // started.
        if (! serviceRunning.get()) {
            setStatus(CVTrackingStatus.WARMING_UP_GPS);

            // A failure to take the wake lock is ignored, and tracking continues without it.
            try {
                startWakelock();
            }catch(Exception e) {
                // WAKELOCK EXCEPTION
            }

            try {
                // Storage is initialised and the running flag set only if the provider starts. If
                // it does not, the wake lock is released and the thread ends, with no end status
                // and isRunning still false.
                if (startLocationProvider()) { // GPS
                    dataStore.initStorage();
                    pace.reset();
                    serviceRunning.set(true);
                    cvBroadcastHelper.sendInit();
                } else {
                    stopWakeLock();
                    threadLooper.quit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // stop does nothing unless the running flag is already set. When the failure
                // happened earlier, this check releases the wake lock and quits the thread
                // directly.
                stop(CVTrackingStatus.TRACKING_ERROR);
                if (! serviceRunning.get()) {
                    stopWakeLock();
                    threadLooper.quit();
                }
            }
        }
    }

    public boolean isRunning() {
        return serviceRunning.get();
    }

    @SuppressLint("WakelockTimeout")
    private void startWakelock() {

        /**** PROCESSOR WAKE ***/
        PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (mgr != null) {
            // On API 23 and above, a device whose manufacturer matches the literal below gets a
            // different wake-lock tag.
            String tag = TAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer.toLowerCase().equals("huawei"))
                    tag = "LocationManagerService";
            }
            wakeLock = mgr.newWakeLock(1, tag);
        }
        // Acquired without a timeout and held until stopWakeLock runs at the end of stop or on a
        // failed startup.
        if (wakeLock != null && !wakeLock.isHeld())
            wakeLock.acquire();
        /*** END PROCESSOR WAKE ***/
    }

    public void start() {

        if (! serviceRunning.get()) {
            HandlerThread thread = new HandlerThread("CVTrackingWorker");
            // Uncaught exceptions on the worker thread are logged by this handler instead of
            // reaching the default handler.
            thread.setUncaughtExceptionHandler((t, e) -> {
                PermaLog.d(context, "Exception caught");
                PermaLog.d(context, "Exception: " + e.getMessage());
            });
            thread.start();
            threadLooper = thread.getLooper();

            handler = new Handler(threadLooper);
            handler.post(() -> startHandled());
        }


    }

    /**
     * Used by the service to cancel. The callback runs on the worker thread after the final status
     * has been set and the listeners have been called.
     */
    public void stop(Runnable run) {
        stop(CVTrackingStatus.END_OF_TRACKING_CANCELED, run);
    }

    protected void stop(CVTrackingStatus status) {
        stop(status, null);
    }

    protected void stop(CVTrackingStatus status, Runnable run) {
        // Does nothing when not running, so the callback is never invoked in that case.
        if (serviceRunning.get()) {
            handler.post(() -> {
                stopLocationProvider(); // GPS
                serviceRunning.set(false);
                // Also drops any pending warning-loop repeat.
                handler.removeCallbacksAndMessages(null);

                utc_time_end = System.currentTimeMillis();
                CVTrackList info = new CVTrackList();
                info.setUtc_start(utc_time_start);
                info.setUtc_end(utc_time_end);
                info.setDistance(distanceTravelled);
                info.setAffinity(affinityToTrack);
                dataStore.setInfo(info);

                dataStore.closeStorage();

                Log.d(TAG, "onHandleIntent ended");
                Log.d(TAG, "Stopping all");
                // Quitting the looper stops later messages, but the rest of this message,
                // including setStatus and the callback, still runs.
                threadLooper.quit();

                // Can turn CANCELED into INVALID, and calls the end listener before the callback
                // below runs.
                setStatus(status);

                if (run != null)
                    run.run();

                stopWakeLock();
            });
        }
    }

    private void stopWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld())
                wakeLock.release();
            wakeLock = null;
        }
    }

    public CVTrackingStatus getStatus() {
        return this.status;
    }

    protected void sendStatus() {
        if (onStatusSenderListener != null)
            onStatusSenderListener.onStatusSendRequest();
    }

    /**
     * One fixed Runnable instance, so removeCallbacks can find and cancel the pending warning
     * repeat.
     */
    private final Runnable runnableWarningLoop = this::warningLoopFeedback;

    protected void setStatus(CVTrackingStatus status) {
        // Setting an unchanged status skips persistence, feedback and the end listener, but
        // sendStatus below still runs.
        if (this.status != status) {
            this.status = status;
            dataStore.setCurrentStatus(this.status);

            // Any status change stops the warning loop; the warning statuses below start it again.
            handler.removeCallbacks(runnableWarningLoop);
            switch (this.status) {
                case WARMING_UP_GPS:
                    break;

                case READY_TO_GO:
                case READY_TO_GO_TO_START:
                    feedback.ready();
                    break;

                case TRACKING:
                    feedback.go();
                    break;

                case END_OF_TRACKING_OK_WARNING:
                case END_OF_TRACKING_OK:
                    feedback.finish();
                    break;

                case TRACKING_ERROR:
                case TRACKING_WARNING_GPS:
                case TRACKING_WARNING_OUT_OF_MAP:
                    warningLoopFeedback();
                    break;

                case END_OF_TRACKING_CANCELED:
                    // When the subclass forbids cancelling, the status becomes INVALID, and the
                    // service then broadcasts no GPX.
                    if (! canCancel()) {
                        this.status = CVTrackingStatus.END_OF_TRACKING_INVALID;
                        dataStore.setCurrentStatus(this.status);
                    }
                    break;

                default:
                    break;
            }

            // The end listener receives the status after any INVALID substitution.
            if (this.status == CVTrackingStatus.END_OF_TRACKING_KO ||
                    this.status == CVTrackingStatus.END_OF_TRACKING_OK ||
                    this.status == CVTrackingStatus.END_OF_TRACKING_OK_WARNING ||
                    this.status == CVTrackingStatus.END_OF_TRACKING_CANCELED ||
                    this.status == CVTrackingStatus.END_OF_TRACKING_INVALID) {

                if (onEndTrackingListener != null)
                    onEndTrackingListener.onEndTracking(this.status);
            }
        }

        sendStatus();
    }

    /**
     * Gives warning feedback now and repeats every 5000 ms until the next status change or stop
     * clears the callback.
     */
    private void warningLoopFeedback() {
        handler.removeCallbacks(runnableWarningLoop);
        feedback.warning();
        handler.postDelayed(runnableWarningLoop, 5000);
    }

    protected abstract boolean startLocationProvider();
    protected abstract void stopLocationProvider();
    public abstract T getLastLocation();
    protected abstract void work();
    protected abstract void addLocation(Location location);
    protected abstract void addFirstLocation();
    protected abstract boolean canCancel();

    public void go() {
        // Accepted only from READY_TO_GO or WARMING_UP_GPS. It resets the start time, distance and
        // pace, stores an initial summary and records the first location before switching to
        // TRACKING.
        if (status == CVTrackingStatus.READY_TO_GO || status == CVTrackingStatus.WARMING_UP_GPS) {
            utc_time_start = System.currentTimeMillis();
            CVTrackList info = new CVTrackList();
            info.setUtc_start(utc_time_start);
            info.setDistance(0.0);
            dataStore.setInfo(info);
            distanceTravelled = 0;
            pace.reset();

            addFirstLocation();
            setStatus(CVTrackingStatus.TRACKING);
        }
    }

    public double getDistanceTraveled() {
        return distanceTravelled;
    }

    public long getStartTime() {
        return utc_time_start;
    }

    public void setOnEndTrackingListener(OnEndTrackingListener onEndTrackingListener) {
        this.onEndTrackingListener = onEndTrackingListener;
    }

    public void setOnStatusSenderListener(OnStatusSenderListener onStatusSenderListener) {
        this.onStatusSenderListener = onStatusSenderListener;
    }

    public CVPace getPace() {
        return pace;
    }

}
