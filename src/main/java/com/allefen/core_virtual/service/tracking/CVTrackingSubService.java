/*
 * Runs GPS tracking as an Android foreground service that is driven entirely by intent actions.
 * onStartCommand dispatches each action. Start creates a map-based or distance-based worker and
 * attaches listeners to it, stop tears the worker down, and the query actions read the data store
 * or the worker and broadcast the result through the broadcast helper. The worker's listeners call
 * back into the service to refresh the ongoing notification at a throttled rate. When tracking
 * ends, they broadcast a GPX track, post a result notification and stop the service. The data
 * store and feedback service are fetched again from the service factory on every access, with
 * local fallbacks.
 */
package com.allefen.core_virtual.service.tracking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.allefen.core_virtual.R;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.datastore.tracking.TrackingDiskCachedDataStore;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.race.CVMap;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.feedback.CVFeedbackServiceExt;
import com.allefen.core_virtual.service.tracking.gps.CVBroadcastHelper;
import com.allefen.core_virtual.service.tracking.gps.CVTrackingDistanceWorker;
import com.allefen.core_virtual.service.tracking.gps.CVTrackingMapWorker;
import com.allefen.core_virtual.util.DateTimeUtils;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.core_virtual.util.GpxUtils;
import com.allefen.core_virtual.util.PermaLog;

public class CVTrackingSubService extends Service {

    /**
     * Actions dispatched by onStartCommand; any other action is ignored and the service stays
     * sticky.
     */
    public static final String START_FOREGROUND_ACTION = "CVTrackingSubService:START_FOREGROUND_ACTION";
    public static final String STOP_FOREGROUND_ACTION = "CVTrackingSubService:STOP_FOREGROUND_ACTION";
    public static final String STATUS_FOREGROUND_ACTION = "CVTrackingSubService:STATUS_FOREGROUND_ACTION";
    public static final String TRACK_ITEMS_ACTION = "CVTrackingSubService:TRACK_ITEMS_ACTION";
    public static final String TRACK_INFO_ACTION = "CVTrackingSubService:TRACK_INFO_ACTION";
    public static final String GO_ACTION = "CVTrackingSubService:GO_ACTION";
    public static final String END_ACTION = "CVTrackingSubService:END_ACTION";
    public static final String SOUND_ACTION = "CVTrackingSubService:SOUND_ACTION";

    /**
     * The distance and map extras are read by startThread, and the clear and sound extras by their
     * actions. The module and success extras are written into the launch intent that notifications
     * open.
     */
    public static final String EXTRA_DISTANCE = "tracking:distance";
    public static final String EXTRA_MAP = "tracking:map";
    public static final String EXTRA_MODULE_VIRTUAL = "tracking:MODULE_VIRTUAL";
    public static final String EXTRA_CLEAR_STATUS = "tracking:CLEAR_STATUS";
    public static final String EXTRA_TRACKING_SUCCESS = "tracking:TRACKING_SUCCESS";
    public static final String EXTRA_SOUND_ENABLED = "tracking:SOUND_ENABLED";
    /**
     * Uses an id different from FOREGROUND_ID, so stopForeground(true), which removes the ongoing
     * notification, leaves the result notification visible.
     */
    public static final int NOTIFICATION_TRACKING_SUCCESS_ID = 5;

    public static final String CHANNEL_ID = "CVTrackingService";
    private static final int FOREGROUND_ID = 43545;

    /**
     * Time of the last ongoing-notification refresh. It is reset in startThread and compared in
     * the status listener so the notification is rebuilt at most once per interval.
     */
    private long lastNotificationUpdate = 0;
    private static final long NOTIFICATION_UPDATE_INTERVAL = 5000;

    private TrackingDataStore trackingDataStore;
    private CVBroadcastHelper<Location> cvBroadcastHelper;
    /**
     * Null until the first start, and set back to null by stopThread's completion callback; the
     * GO, END and status paths check it before use.
     */
    private CVTrackingWorker<Location> trackingThread;
    private CVFeedbackService feedbackService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here rather than at start, so the query actions can broadcast even when no
        // tracking has been started.
        cvBroadcastHelper = new CVBroadcastHelper<>(this);

        PermaLog.d(this, "CVTRackingSubService onCreate");
    }

    @Override
    public void onDestroy() {
        PermaLog.d(this, "CVTRackingSubService onDestroy");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers communicate only through start intents and the
        // broadcasts sent back.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PermaLog.d(this, "CVTRackingSubService onStartCommand");

        // With START_STICKY the system may restart the service with a null intent; such a restart
        // does nothing except keep the service alive.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }

        PermaLog.d(this, "CVTrackingSubService.onStartCommand action: " + intent.getAction() + "\n" + intent);
        boolean justFGItem;
        switch (intent.getAction()) {
            case START_FOREGROUND_ACTION:
                startThread(intent);
                break;

            case STOP_FOREGROUND_ACTION:
                stopThread(intent.getBooleanExtra(EXTRA_CLEAR_STATUS, false));
                break;
            case STATUS_FOREGROUND_ACTION:
                // Query actions may run while the service is not in the foreground.
                // ensureForeground reports whether it had to enter the foreground, and
                // endEnsureForeground leaves it only in that case, so an active tracking
                // notification is not removed.
                justFGItem = ensureForeground();
                sendStatus();
                endEnsureForeground(justFGItem);
                break;
            case TRACK_ITEMS_ACTION:
                justFGItem = ensureForeground();
                CVTrackList trackList = getTrackingDataStore().getAll();
                cvBroadcastHelper.sendTrackItems(trackList);
                endEnsureForeground(justFGItem);
                break;
            case TRACK_INFO_ACTION:
                justFGItem = ensureForeground();
                trackList = getTrackingDataStore().getInfo();
                cvBroadcastHelper.sendTrackInfo(trackList);
                endEnsureForeground(justFGItem);
                break;
            case GO_ACTION:
                // GO and END are ignored when there is no worker. END finishes with
                // END_OF_TRACKING_OK, which reaches sendToServerAndStop through the end listener.
                if (trackingThread != null)
                    trackingThread.go();
                break;
            case END_ACTION:
                if (trackingThread != null)
                    trackingThread.stop(CVTrackingStatus.END_OF_TRACKING_OK);
                break;
            case SOUND_ACTION:
                // Sound is treated as enabled when the extra is missing.
                getFeedbackService().setSound(intent.getBooleanExtra(EXTRA_SOUND_ENABLED, true));
                break;
        }

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    /**
     * Only on API 29 and above is a NONE foreground type taken as not yet foreground. Below that,
     * the method always returns false and changes nothing.
     */
    private boolean ensureForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                (getForegroundServiceType() == ServiceInfo.FOREGROUND_SERVICE_TYPE_NONE)) {
            startForeground(FOREGROUND_ID, buildForegroundNotification());
            return true;
        }
        return false;
    }

    private void endEnsureForeground(boolean justFG) {
        if (justFG)
            stopForeground(true);
    }

    private void startThread(Intent intent) {
        // A start request while a worker is running is ignored, so the current session continues.
        // A missing distance extra gives -1.
        if (trackingThread == null || ! trackingThread.isRunning()) {
            long distance = intent.getLongExtra(EXTRA_DISTANCE, -1);
            CVMap inputMap = (CVMap) intent.getSerializableExtra(EXTRA_MAP);

            // lastNotificationUpdate is set now, so the first status-based refresh waits the full
            // 5000 ms.
            startForeground(FOREGROUND_ID, buildForegroundNotification());
            lastNotificationUpdate = System.currentTimeMillis();

            // A map extra selects the map worker; otherwise the distance worker gets the distance,
            // which may be -1.
            if (inputMap != null) {
                trackingThread = new CVTrackingMapWorker(getApplicationContext(), getFeedbackService(), getTrackingDataStore(), inputMap);
            } else {
                trackingThread = new CVTrackingDistanceWorker(getApplicationContext(), getFeedbackService(), getTrackingDataStore(), distance);
            }

            setTrackingThreadListeners();
            trackingThread.start();
        }
    }

    private void setTrackingThreadListeners() {
        // Called from the worker's setStatus on the worker thread whenever a final status is
        // reached, with that final status.
        trackingThread.setOnEndTrackingListener((CVTrackingStatus status) -> {
            PermaLog.d(this, "END OF TRACKING");
            PermaLog.d(this, "END STATUS: " + (trackingThread == null ? "NULL" : trackingThread.getStatus()));
            if (trackingThread != null) {
                sendToServerAndStop(status);
            }
        });

        // Called on every worker setStatus. The notification is refreshed only while TRACKING and
        // only after more than 5000 ms: with a refresh at t=0, a call at t=4000 is ignored and a
        // call at t=5001 refreshes.
        trackingThread.setOnStatusSenderListener(() -> {
            if (trackingThread != null && trackingThread.getStatus() == CVTrackingStatus.TRACKING
                    && System.currentTimeMillis() - lastNotificationUpdate > NOTIFICATION_UPDATE_INTERVAL) {
                lastNotificationUpdate = System.currentTimeMillis();
                updateNotification();
            }
        });
    }

    /**
     * When clearStatus is set, the persisted status is reset to IDLE, so later STATUS queries
     * without a worker report idle.
     */
    private void stopThread(boolean clearStatus) {
        PermaLog.d(this, "Stopping thread, clear? " + clearStatus);
        if (trackingThread != null && trackingThread.isRunning()) {
            // With a running worker, cleanup is deferred to this callback. It runs on the worker
            // thread after the worker has saved its summary, closed storage and set its cancel
            // status. Otherwise cleanup happens immediately.
            trackingThread.stop(() -> {
                trackingThread = null;
                if (clearStatus) {
                    getTrackingDataStore().setCurrentStatus(CVTrackingStatus.IDLE);
                }
                stopForeground(true);
                stopSelf();
            });
        } else {
            if (clearStatus) {
                getTrackingDataStore().setCurrentStatus(CVTrackingStatus.IDLE);
            }
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Without a worker, location stays null and the numeric values stay -1 to signal that no data
     * exists.
     */
    private void sendStatus() {
        CVTrackingStatus status = getTrackingDataStore().getCurrentStatus();
        Location location = null;
        double distance = -1;
        double pace = -1;
        long star_time = -1;
        if (trackingThread != null) {
            status = trackingThread.getStatus();
            location = trackingThread.getLastLocation();
            distance = trackingThread.getDistanceTraveled();
            star_time = trackingThread.getStartTime();
            pace = trackingThread.getPace().get100m();
        } else {
            // Without a worker, a persisted status outside this set is reported as IDLE, because
            // nothing is currently tracking.
            if ( ! (status == CVTrackingStatus.IDLE ||
                    status == CVTrackingStatus.END_OF_TRACKING_OK ||
                    status == CVTrackingStatus.END_OF_TRACKING_KO ||
                    status == CVTrackingStatus.END_OF_TRACKING_CANCELED ||
                    status == CVTrackingStatus.END_OF_TRACKING_INVALID)) {
                status = CVTrackingStatus.IDLE;
            }
        }

        // A null status from the store is broadcast as IDLE.
        status = status == null ? CVTrackingStatus.IDLE : status;
        cvBroadcastHelper.sendStatus(status, location, star_time, distance, pace);
    }

    private void sendToServerAndStop(CVTrackingStatus status) {
        // Reads the field directly; it was filled by getTrackingDataStore during startThread.
        CVTrackList trackingList = trackingDataStore.getAll();
        // The GPX is broadcast only when at least one item was recorded and the status is not
        // INVALID. A cancelled run with items is still broadcast but gets no notification, and the
        // service stops in every case.
        if (trackingList != null && trackingList.getItems() != null &&
                trackingList.getItems().size() > 0 && status != CVTrackingStatus.END_OF_TRACKING_INVALID) {
            String gpx = GpxUtils.fromTrackList(trackingList, this);
            cvBroadcastHelper.sendTrackFinished(gpx, status);

            if (status == CVTrackingStatus.END_OF_TRACKING_OK || status == CVTrackingStatus.END_OF_TRACKING_OK_WARNING) {
                showNotification(true);
            } else if (status == CVTrackingStatus.END_OF_TRACKING_KO) {
                showNotification(false);
            }
        }

        stopForeground(true);
        stopSelf();
    }

    private void showNotification(boolean success) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if ( notificationManager != null) {
            notificationManager.notify(NOTIFICATION_TRACKING_SUCCESS_ID, buildResultNotification(success));
        }
    }

    /**
     * Each call prefers the factory's current store and overwrites the cached one. A disk-cached
     * store is created only when the factory is absent or returns null.
     */
    private TrackingDataStore getTrackingDataStore() {
        if (CVServiceFactory.getLastInstance() != null)
            trackingDataStore = CVServiceFactory.getLastInstance().provideTrackingDataStore();

        if (trackingDataStore == null) {
            trackingDataStore = new TrackingDiskCachedDataStore(this);
        }
        return trackingDataStore;
    }

    /**
     * Same resolution as the data store: the factory's instance first, and a local feedback
     * service only when none is provided.
     */
    private CVFeedbackService getFeedbackService() {
        if (CVServiceFactory.getLastInstance() != null)
            feedbackService = CVServiceFactory.getLastInstance().provideFeedbackService();

        if (feedbackService == null) {
            feedbackService = new CVFeedbackServiceExt(null, this);
        }
        return feedbackService;
    }

    private PendingIntent buildPendingIntent(@Nullable Boolean success) {

        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // SINGLE_TOP reuses an existing top activity instead of stacking a new one. Extras are
            // added only when a launch intent exists.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra(EXTRA_MODULE_VIRTUAL, true);
            // Only result notifications pass a value; the foreground notifications pass null and
            // so carry no success extra.
            if (success != null) intent.putExtra(EXTRA_TRACKING_SUCCESS, success);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by the most recent build.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Runs before every notification build on API 26 and above. Creating an already existing
     * channel again does not reset settings the user has changed.
     */
    private void buildNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);

            if (notificationManager != null) {
                notificationChannel.setDescription(CHANNEL_ID);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(0xffffff00);
                notificationChannel.setVibrationPattern(new long[]{0, 500, 250, 500});
                notificationChannel.enableVibration(true);
                // The channel is constructed with HIGH importance and then lowered to LOW with no
                // sound, so the frequent tracking updates stay silent.
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setSound(null, null);

                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    private Notification buildForegroundNotification() {
        buildNotificationChannel();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.setOngoing(true).setContentTitle(getString(R.string.vv_tracking))
                .setContentText(getString(R.string.vv_tracking_msg))
                .setSmallIcon(R.drawable.ic_directions_run_black_24dp)
                .setTicker(getString(R.string.vv_tracking)).setContentIntent(buildPendingIntent(null));

        return mBuilder.build();
    }

    /**
     * Same as the plain foreground notification, but the text is formatted with the distance and
     * elapsed-time strings.
     */
    private Notification buildForegroundNotificationWithStatus(String distance, String time) {
        buildNotificationChannel();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.setOngoing(true).setContentTitle(getString(R.string.vv_tracking))
                .setContentText(getString(R.string.vv_tracking_status, distance, time))
                .setSmallIcon(R.drawable.ic_directions_run_black_24dp)
                .setTicker(getString(R.string.vv_tracking)).setContentIntent(buildPendingIntent(null));

        return mBuilder.build();
    }

    /**
     * Posting again under FOREGROUND_ID replaces the ongoing foreground notification in place.
     * Elapsed time is the current time minus the worker's start time.
     */
    private void updateNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if ( notificationManager != null) {
            notificationManager.notify(FOREGROUND_ID, buildForegroundNotificationWithStatus(
                    DistanceUtils.metersToHuman(trackingThread.getDistanceTraveled()),
                    DateTimeUtils.millisToHuman(System.currentTimeMillis() - trackingThread.getStartTime())
            ));
        }
    }

    /**
     * Unlike the foreground notifications, this one can be dismissed and cancels itself when
     * tapped. The text, icon and success extra follow the success flag.
     */
    private Notification buildResultNotification(boolean success) {
        buildNotificationChannel();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.setOngoing(false).setAutoCancel(true).setContentTitle(getString(R.string.vv_tracking_done))
                .setContentText(getString((success ? R.string.vv_end_tracking_msg_ok : R.string.vv_end_tracking_msg_ko)))
                .setSmallIcon((success ? R.drawable.ic_directions_run_black_24dp : R.drawable.ic_warning_black_24dp))
                .setTicker(getString(R.string.vv_tracking_done)).setContentIntent(buildPendingIntent(success));

        return mBuilder.build();
    }


}
