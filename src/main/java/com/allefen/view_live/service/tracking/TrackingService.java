/*
 * Android service that keeps a foreground location-tracking thread running for one athlete in one
 * race. Callers use the static start, burst and stop helpers. Each helper sends an intent with its
 * own action to onStartCommand. That method starts a TrackingThread only when none is alive, asks
 * the running thread for a temporary burst, or stops the thread and then the service. The static
 * getters read running state, speed, signal count, heartbeat and last location from
 * TrackingThread's static methods, so no binding is needed. onCreate injects the athlete location
 * service, which is handed to each new thread.
 */
package com.allefen.view_live.service.tracking;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.view.ActivityUserRacing_;

import javax.inject.Inject;

public class TrackingService extends Service {

    private static final String TAG = "TrackingService";

    /**
     * Static, so stop and burst requests reach the same thread even if the service object is
     * recreated within the process.
     */
    private static @SuppressLint("StaticFieldLeak")
    TrackingThread thread;

    /**
     * Notification id passed to startForeground; Android requires it to be nonzero.
     */
    private static final int FOREGROUND_ID = 46217;
    /**
     * Prefixed with TAG so the three actions cannot clash with other intents.
     */
    private static final String START_FOREGROUND_ACTION = TAG + ":START_FOREGROUND_ACTION";
    private static final String BURST_FOREGROUND_ACTION = TAG + ":BURST_FOREGROUND_ACTION";
    private static final String STOP_FOREGROUND_ACTION = TAG + ":STOP_FOREGROUND_ACTION";
    /**
     * Also serves as the channel's visible name and description.
     */
    private static final String CHANNEL_ID = TAG;

    /**
     * Null until onCreate runs the injection.
     */
    @Inject
    protected AthleteLocationService athleteService;

    public static boolean isServiceRunning() {
        return TrackingThread.isServiceRunning();
    }

    public static double getLastMeasuredSpeed() {
        return TrackingThread.getLastServiceSpeed();
    }

    public static int getSignalsCount() {
        return TrackingThread.getSignalsCount();
    }

    /**
     * Sent through startService rather than Context.stopService, so onStartCommand can drop the
     * foreground state and stop the thread before stopSelf.
     */
    public static void stopService(Context context) {
        Log.d(TAG, "Stop service requested");
        Intent intent = new Intent(context, TrackingService.class);
        intent.setAction(STOP_FOREGROUND_ACTION);
        context.startService(intent);
    }

    public static void burstService(Context context) {
        Log.d(TAG, "Bursting service requested");
        Intent intent = new Intent(context, TrackingService.class);
        intent.setAction(BURST_FOREGROUND_ACTION);
        context.startService(intent);
    }

    /**
     * Defaults to a plain start; the service still calls startForeground itself once it runs.
     */
    public static void startService(Context context, String raceId, DataAthlete athlete) {
        startService(context, raceId, athlete, false);
    }

    public static void startService(Context context, String raceId, DataAthlete athlete, boolean isForeground) {
        Log.d(TAG, "Start service requested");
        Intent intent = new Intent(context, TrackingService.class);
        intent.setAction(START_FOREGROUND_ACTION);
        intent.putExtra("raceId", raceId);
        intent.putExtra("athlete", athlete);
        // startForegroundService obliges the service to call startForeground soon after;
        // onStartCommand does so when it starts a new thread.
        if (isForeground) {
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }

    public static long getLastServiceHeartBeat() {
        return TrackingThread.getLastServiceHeartBeat();
    }

    public static Location getLastLocation() {
        return TrackingThread.getLastLocation();
    }

    private PendingIntent buildPendingIntent(DataAthlete athlete) {
        Intent notificationIntent = new Intent(this, ActivityUserRacing_.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT, bring to top an existing activity and to send it the intent
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        notificationIntent.putExtra("athlete", athlete);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the notification opens with the latest athlete.
        return PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Notification buildForegroundNotification(DataAthlete athlete) {
        // Channels exist only from API 26; re-creating a channel with the same id leaves the
        // existing one in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(CHANNEL_ID);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // Waits 0 ms, vibrates 1 s, pauses 0.5 s, vibrates 1 s.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

        // setOngoing stops the user from swiping the tracking notification away.
        builder.setOngoing(true)
                .setContentTitle(getString(R.string.locating))
                .setContentText(getString(R.string.locating_text))
                .setSmallIcon(R.drawable.vl_ic_gps_animated)
                .setTicker(getString(R.string.locating))
                .setContentIntent(buildPendingIntent(athlete));
        return builder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls onCreate before onStartCommand, so athleteService is set before any thread
        // receives it.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; clients go through the static helpers.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand " + intent);
        // After a START_STICKY restart the system delivers a null intent, so this branch does
        // nothing and no thread is restarted.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(START_FOREGROUND_ACTION)) {
                // A repeat start while the thread is alive is ignored, and that request's athlete
                // and raceId are dropped.
                if (thread == null || !thread.isAlive()) {
                    DataAthlete athlete = (DataAthlete) intent.getSerializableExtra("athlete");
                    String raceId = intent.getStringExtra("raceId");

                    Notification notification = buildForegroundNotification(athlete);

                    startForeground(FOREGROUND_ID, notification);

                    thread = new TrackingThread(getApplicationContext(), athleteService, athlete, raceId);
                    thread.start();
                }
            } else if (intent.getAction().equals(STOP_FOREGROUND_ACTION)) {
                // true also removes the tracking notification.
                stopForeground(true);
                if (thread != null) {
                    thread.stop();
                }
                stopSelf();
            } else if (intent.getAction().equals(BURST_FOREGROUND_ACTION)) {
                // A burst request is dropped when no thread was ever started.
                if (thread != null) {
                    thread.setTemporaryBurst();
                }
            }
        }
        // Asks the system to recreate the service after it is killed, with the null intent handled
        // above.
        return START_STICKY;
    }
}
