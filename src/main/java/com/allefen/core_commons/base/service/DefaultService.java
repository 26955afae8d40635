/*
 * Base foreground service for subclasses. createNotificationChannel registers a channel under
 * CHANNEL_ID, and showNotification posts a notification on that channel and promotes the service
 * to the foreground. setChannelId must be called before both methods so they agree on the id. From
 * API 26 on, a notification posted to an unregistered channel is not shown.
 */
package com.allefen.core_commons.base.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

public class DefaultService extends Service {

    protected String CHANNEL_ID = "Sportmaniacs";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so clients cannot bind to it.
        return null;
    }

    protected void setChannelId(String channelId) {
        CHANNEL_ID = channelId;
    }

    protected void createNotificationChannel() {
        // NotificationChannel exists only from API 26, so older versions skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "TSP Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);
            }
        }
    }

    protected void showNotification(String title, String text, Class notificationIntentClass, Intent notificationIntent, int smallIcon, int logoImg) {
        // Set the service to foreground
        notificationIntent.setClass(DefaultService.this, notificationIntentClass);

        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and
        // replace its extras with those of the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(DefaultService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(DefaultService.this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), logoImg))
                .setContentIntent(pendingIntent)
                .build();

        // The fixed id 1 makes each later call replace the same foreground notification rather
        // than add another.
        startForeground(1, notification);
    }
}
