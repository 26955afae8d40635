/*
 * Receives Firebase Cloud Messaging pushes and keeps the latest registration token in a static
 * field that AnalyticsService also writes. A push with a data payload is converted to
 * NotificationInfo, its intent is retargeted to the splash screen, and the message is then offered
 * to the live, rankings and selector modules in that order. A system notification is shown only
 * when none of them reports that it handled the message. A push with only a notification payload
 * is logged and nothing more is done.
 */
package com.allefen.app_full.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.allefen.app_full.App;
import com.allefen.app_full.R;
import com.allefen.app_full.view.SplashActivity;
import com.allefen.view_commons.converter.NotificationConverter;
import com.allefen.view_commons.model.NotificationInfo;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = AppFirebaseMessagingService.class.toString();
    private static final String CHANNEL_ID = "AppFirebaseMessagingService";
    /**
     * Written both here and by AnalyticsService's token request, so it holds whichever token
     * arrived last.
     */
    public static String LAST_TOKEN = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a DATA payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Only messages with data reach the module handlers and the notification builder.
            sendNotification(remoteMessage);
        }

        // Check if message contains a NOTIFICATION payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    @Override
    public void onNewToken(@NonNull String token) {
        // Stores the refreshed token before delegating to the superclass.
        LAST_TOKEN = token;
        super.onNewToken(token);
    }

    /**
     * Retargets the intent to SplashActivity and flags it as coming from a push, so the splash
     * screen can tell this launch apart. The three checks short-circuit: once a module returns
     * true, the later modules are not asked and no notification is shown.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        NotificationInfo notificationInfo = NotificationConverter.toNotificationInfo(remoteMessage);
        if (notificationInfo.getIntent() != null) {
            notificationInfo.getIntent().setClass(this, SplashActivity.class);
            notificationInfo.getIntent().putExtra("splashActivity:extra_from_push", true);
        }
        if (!managedByViewLive(notificationInfo) && !managedByViewRankings(notificationInfo) && !managedByViewSelector(notificationInfo)) {
            this.showNotification(notificationInfo);
        }
    }

    private void showNotification(NotificationInfo notificationInfo) {
        // A message that yields no intent is dropped silently, because the notification would have
        // nothing to open.
        if (notificationInfo.getIntent() == null) {
            return;
        }
        // Request code 0 is fixed, so with FLAG_UPDATE_CURRENT a new push replaces the extras of
        // any pending intent that is still live; FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, notificationInfo.getIntent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not reset the user's settings, so
            // calling this on every notification is harmless.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "MyFirebaseMessagingService",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("MyFirebaseMessagingService");

            channel.enableLights(true);
            channel.setLightColor(Color.YELLOW);
            // Pattern: wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Title and body come from the converted NotificationInfo, not from the raw RemoteMessage.
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_notif)
                .setContentTitle(notificationInfo.getNotification().getTitle())
                .setContentText(notificationInfo.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        // The id is always 0, so each new notification replaces the one before it instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notification);
    }

    private boolean managedByViewLive(NotificationInfo notificationInfo) {
        // Returns true when the live module's notification service takes the message; this depends
        // on the Application being App.
        return ((App) getApplication()).getViewLiveApp().getSharedComponents().getNotificationService().manageNotification(notificationInfo);
    }

    private boolean managedByViewRankings(NotificationInfo notificationInfo) {
        return ((App) getApplication()).getViewRankingsApp().getSharedComponents().getNotificationService().manageNotification(notificationInfo);
    }

    private boolean managedByViewSelector(NotificationInfo notificationInfo) {
        // The selector module exposes its notification service through getAppComponent rather than
        // getSharedComponents.
        return ((App) getApplication()).getViewSelectorApp().getAppComponent().getNotificationService().manageNotification(notificationInfo);
    }
}
