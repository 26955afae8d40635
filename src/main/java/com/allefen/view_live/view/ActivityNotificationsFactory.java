/*
 * Runs a screen that reads a "content" extra from the launching intent, parses it from JSON into a
 * NotificationData with Gson, and then finishes at once without showing anything.
 */
package com.allefen.view_live.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.allefen.core_copernico.model.notification.NotificationData;

public class ActivityNotificationsFactory extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {//getNotification
            loadNotificationFromBundle(extras);
        }

        // Runs whether or not extras were present, so the activity always closes straight after
        // creation.
        finish();
    }

    private NotificationData loadNotificationFromBundle(Bundle extras) {
        NotificationData notification = null;
        if (extras != null && extras.containsKey("content")) {
            Gson gson = new Gson();
            // Any type of extra is turned into text with toString before parsing; text that is not
            // valid JSON for NotificationData makes Gson throw.
            String content = extras.get("content").toString();

            if (content != null) {
                notification = gson.fromJson(content, NotificationData.class);
            }
        }

        return notification;
    }
}
