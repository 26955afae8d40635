/*
 * Mutable holder that keeps a Notification, its NotificationData and an Intent together so they
 * travel as one object; every field starts null and changes only through its setter.
 */
package com.allefen.view_commons.model;

import android.content.Intent;

import com.allefen.core_copernico.model.notification.Notification;
import com.allefen.core_copernico.model.notification.NotificationData;

public class NotificationInfo {
    private Notification notification;
    private NotificationData notificationData;
    /**
     * The class is not Serializable, so unlike the report models it cannot be stored whole as a
     * Bundle extra.
     */
    private Intent intent;

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public NotificationData getNotificationData() {
        return notificationData;
    }

    public void setNotificationData(NotificationData notificationData) {
        this.notificationData = notificationData;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
