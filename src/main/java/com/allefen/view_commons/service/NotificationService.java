/*
 * Declares notification handling: manageNotification answers with a boolean for a
 * NotificationInfo, and launchFromNotification starts from a source activity and request code with
 * assets, a brand location, a command and notification data.
 */
package com.allefen.view_commons.service;

import android.app.Activity;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.NotificationInfo;

public interface NotificationService {

    boolean manageNotification(NotificationInfo notificationInfo);

    void launchFromNotification(Activity sourceActivity, int requestCode, AppAssets assets, String brandLocation, String command, NotificationData notificationData);
}
