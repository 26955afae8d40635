/*
 * Turns push-notification payloads into app objects. A JSON content string is parsed with Gson
 * into NotificationData, and that data becomes an Intent whose string extras depend on its type.
 * toNotificationInfo combines both steps for a Firebase RemoteMessage. getNotificationData(Intent)
 * reads the same extra keys back into a NotificationData. The keys are plain string literals
 * repeated in the writing and reading methods, so renaming one means changing both.
 */
package com.allefen.view_commons.converter;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.allefen.core_copernico.model.notification.Notification;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.NotificationInfo;

/**
 * Converts a notification-related object into another
 */

public class NotificationConverter {

    /**
     * Never returns null: content that is null or cannot be parsed yields an Intent with no extras
     * at all.
     */
    public static Intent getIntentFromContent(String content) {
        NotificationData data = getNotificationData(content);

        return getIntentFromType(data);
    }

    /**
     * Any parse failure is swallowed, and Gson also returns null for null content, so callers must
     * treat null as "no usable data".
     */
    private static NotificationData getNotificationData(String content) {
        NotificationData data = null;
        Gson gson = new Gson();
        try {
            data = gson.fromJson(content, NotificationData.class);
        } catch (Exception ex) {
            //Contenido no parseable: se devuelve null
        }
        return data;
    }

    private static Intent getIntentFromType(NotificationData data) {
        Intent intent = new Intent();
        // The type extra is written before the switch, so an unknown type still produces an Intent
        // carrying only "type".
        if (data != null && data.getType() != null) {
            intent.putExtra("type", data.getType());
            // Example: {"type":"photo","race":"r1","photo":"p9"} gives the extras type, race=r1
            // and photo=p9, while a "link" type carries only type and url, with no race.
            switch (data.getType()) {
                case "photos":
                case "twitter":
                case "upload_photo":
                case "live":
                    intent.putExtra("race", data.getRace());
                    break;
                case "photo":
                    intent.putExtra("race", data.getRace());
                    intent.putExtra("photo", data.getPhoto());
                    break;
                case "athlete":
                    intent.putExtra("race", data.getRace());
                    intent.putExtra("athlete", data.getAthlete());
                    break;
                case "split":
                    intent.putExtra("race", data.getRace());
                    intent.putExtra("event", data.getEvent());
                    intent.putExtra("split", data.getSplit());
                    break;
                case "link":
                    intent.putExtra("url", data.getUrl());
                    break;
                // The video value is stored under the "url" key, the same key that "link" uses,
                // not under "video".
                case "athlete_video":
                    intent.putExtra("race", data.getRace());
                    intent.putExtra("athlete", data.getAthlete());
                    intent.putExtra("url", data.getVideo());
                    break;
                default:
                    break;
            }
        }
        return intent;
    }

    /**
     * Builds a fresh NotificationData from the Intent's string extras, where a missing key simply
     * leaves that field null; the intent itself must not be null.
     */
    public static NotificationData getNotificationData(Intent intent) {
        NotificationData data = new NotificationData();

        data.setAthlete(intent.getStringExtra("athlete"));
        data.setEvent(intent.getStringExtra("event"));
        data.setPhoto(intent.getStringExtra("photo"));
        data.setRace(intent.getStringExtra("race"));
        data.setSplit(intent.getStringExtra("split"));
        data.setType(intent.getStringExtra("type"));
        data.setUrl(intent.getStringExtra("url"));
        data.setVideo(intent.getStringExtra("video"));

        return data;
    }

    /**
     * The notification part is copied only when the message has a title/body payload, while the
     * data part always comes from the "content" entry of the data map and may be null.
     */
    public static NotificationInfo toNotificationInfo(RemoteMessage remoteMessage) {
        Notification notification = null;
        NotificationData notificationData;
        if (remoteMessage.getNotification() != null) {
            notification = new Notification();
            notification.setBody(remoteMessage.getNotification().getBody());
            notification.setTitle(remoteMessage.getNotification().getTitle());
        }

        NotificationInfo notificationInfo = new NotificationInfo();
        notificationData = NotificationConverter.getNotificationData(remoteMessage.getData().get("content"));
        notificationInfo.setNotificationData(notificationData);
        notificationInfo.setNotification(notification);

        // An Intent is set only when there is a notification payload, so data-only messages come
        // back without one.
        if (notification != null) {
            Intent intent = NotificationConverter.getIntentFromType(notificationData);
            notificationInfo.setIntent(intent);
        }
        return notificationInfo;
    }


}
