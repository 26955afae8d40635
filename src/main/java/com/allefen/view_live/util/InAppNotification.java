package com.allefen.view_live.util;

import android.content.Context;
import android.content.Intent;

import com.allefen.core_copernico.model.notification.Notification;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_live.ViewLiveApp;

/**
 * A push received while the live map is on screen: handed to the map, which acts on its type.
 */
public class InAppNotification {

    public InAppNotification() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
    }

    public void showInAppNotification(NotificationData notificationData, Notification notification, Intent intent) {
        Context context = ViewLiveApp.getInstance().getAppContext();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
