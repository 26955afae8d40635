package com.allefen.view_selector.ioc.components;

import com.allefen.view_selector.service.NotificationService;

/**
 * Lets an object receive a NotificationService by setter instead of construction.
 */
public interface InjectableNotificationService {

    void setNotificationService(NotificationService notificationService);

}
