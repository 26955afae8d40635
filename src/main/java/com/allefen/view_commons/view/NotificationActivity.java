package com.allefen.view_commons.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_commons.utils.LinkUtils;

/**
 * Opens a push notification: returns the notification extras (type, race, event, athlete, photo, split, url,
 * video) with the result code of the module that shows it:
 * 0 = race selector, 1 = Live, 3 = race selector with the notification's race chosen (2, rankings, is the
 * code the splash gives to the rankings module; no notification type here names it).
 * A "link" notification opens its url and goes back to the race selector.
 */
public class NotificationActivity extends AppCompatActivity {

    public static final int RESULT_RACE_SELECTOR = 0;
    public static final int RESULT_LIVE = 1;
    public static final int RESULT_RACE_SELECTOR_RACE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent data = new Intent();
        if (getIntent().getExtras() != null) {
            data.putExtras(getIntent().getExtras());
        }
        String type = getIntent().getStringExtra("type");
        String race = getIntent().getStringExtra("race");

        int result = RESULT_RACE_SELECTOR;
        if ("link".equals(type)) {
            try {
                LinkUtils.openUrl(this, getIntent().getStringExtra("url"));
            } catch (Exception e) {
                // no app can open the link
            }
        } else if (race != null && race.length() > 0) {
            result = isLiveType(type) ? RESULT_LIVE : RESULT_RACE_SELECTOR_RACE;
        }
        setResult(result, data);
        finish();
    }

    private boolean isLiveType(String type) {
        if (type == null) {
            return false;
        }
        switch (type) {
            case "live":
            case "photo":
            case "photos":
            case "upload_photo":
            case "twitter":
            case "profile":
            case "athlete":
            case "athlete_video":
            case "split":
                return true;
            default:
                return false;
        }
    }
}
