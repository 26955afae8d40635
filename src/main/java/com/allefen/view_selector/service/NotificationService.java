/*
 * Notification handler that never claims a notification and sends any notification launch straight
 * to the race selector.
 */
package com.allefen.view_selector.service;

import android.app.Activity;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.NotificationInfo;
import com.allefen.view_selector.ViewSelectorApp;

public class NotificationService implements com.allefen.view_commons.service.NotificationService {
    @Override
    public boolean manageNotification(NotificationInfo notificationInfo) {
        // Returning false reports every notification as not handled here.
        return false;
    }

    @Override
    public void launchFromNotification(Activity activity, int id, AppAssets theAppAssets, String lang, String raceId, NotificationData notificationData) {
        // Arguments are reordered: race id and language go first, the notification id last.
        ViewSelectorApp.getInstance().launchRaceSelector(activity, raceId, lang, id);
        // Zero enter and exit animations make the switch instant.
        activity.overridePendingTransition(0,0);
    }
}
