/*
 * Handles notifications for the rankings module. It never consumes an incoming notification
 * itself. When the app is opened from a notification, it starts the main rankings view on the
 * requested screen and then applies a fade transition.
 */
package com.allefen.view_rankings.service;

import android.app.Activity;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.NotificationInfo;
import com.allefen.view_rankings.ViewRankingsApp;

public class NotificationService implements com.allefen.view_commons.service.NotificationService {

    @Override
    public boolean manageNotification(NotificationInfo notification) {
        // Returns false for every notification, so this class never reports one as handled.
        return false;
    }

    /**
     * The athlete must not be null, because isEmpty is called on it. A non-empty athlete sets the
     * boolean flag passed to launchMainView, and the slot after the race slug is passed as null.
     */
    @Override
    public void launchFromNotification(Activity activity, int screen, AppAssets assets,
                                       String raceSlug, String athlete, NotificationData data) {

        // Open main activity in specific screen.
        ViewRankingsApp.getInstance().launchMainView(activity, raceSlug, null, !athlete.isEmpty(),
                screen, assets, data);

        // Apply transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
