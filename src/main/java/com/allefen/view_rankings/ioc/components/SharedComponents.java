package com.allefen.view_rankings.ioc.components;

import com.allefen.view_rankings.service.NotificationService;

import javax.inject.Inject;

/**
 * Services of this module that the host app uses (notifications).
 */
public class SharedComponents {

    @Inject
    NotificationService notificationService;

    public NotificationService getNotificationService() {
        return notificationService;
    }
}
