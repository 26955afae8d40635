/*
 * Implements the shared notification contract for this app. It decides whether an incoming
 * notification is shown as an in-app banner that opens the map screen. It also launches the race
 * screen when the user opens a notification. manageNotification returns true only when it showed
 * the banner itself.
 */
package com.allefen.view_live.service;

import android.app.Activity;
import android.content.Context;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.NotificationInfo;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.AppUtils;
import com.allefen.view_live.util.InAppNotification;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityMap_;

public class NotificationService implements com.allefen.view_commons.service.NotificationService {

    private Context context;

    public NotificationService(Context context) {
        this.context = context;
    }

    @Override
    public boolean manageNotification(NotificationInfo notificationInfo) {
        // Under Java precedence this reads (data present && app in background for that race) ||
        // map not showing; either case returns false without showing anything.
        if (notificationInfo.getNotificationData() != null && AppUtils.isAppIsInBackground(context, notificationInfo.getNotificationData().getRace()) || !ActivityMap.isShowed)
            return false;
        else {
            // Sends the tap on the banner to ActivityMap_, whatever class the incoming intent
            // named.
            notificationInfo.getIntent().setClass(context, ActivityMap_.class);
            new InAppNotification().showInAppNotification(notificationInfo.getNotificationData(), notificationInfo.getNotification(), notificationInfo.getIntent());
            return true;
        }
    }

    @Override
    public void launchFromNotification(Activity context, int modality, AppAssets appAssets, String raceId, String raceName, NotificationData notificationData) {
        ViewLiveApp.getInstance().launchRace(context, raceId, modality, appAssets, notificationData);
        // Runs after launchRace so the fade replaces the default transition of the activity just
        // started.
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
