/*
 * Builds NotificationActivity from an intent that NotificationConverter makes from a push payload
 * in JSON. The activity finishes at once, and its result code names the module to open. An athlete
 * payload returns RESULT_LIVE with the athlete in the result intent. A link payload returns
 * RESULT_RACE_SELECTOR and also starts a view intent for the URL.
 */
package com.allefen.view_commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.allefen.view_commons.converter.NotificationConverter;
import com.allefen.view_commons.view.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push notification opened from the splash is routed to the module that shows it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private static NotificationActivity open(String content) {
        Intent intent = NotificationConverter.getIntentFromContent(content);
        // The intent from the converter gets an explicit component so that Robolectric can build
        // the activity from it.
        intent.setClassName("com.allefen.app_full", NotificationActivity.class.getName());
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
    }

    @Test
    public void athleteNotificationGoesToLiveWithItsData() {
        NotificationActivity opened = open("{\"type\":\"athlete\",\"race\":\"valencia-10k\",\"athlete\":\"a77\"}");

        // The activity finishes during setup, without any user action.
        assertTrue(opened.isFinishing());
        assertEquals(NotificationActivity.RESULT_LIVE, shadowOf(opened).getResultCode());
        // The athlete id from the payload ("a77") is read back from the result intent with the
        // same converter.
        assertEquals("a77", NotificationConverter.getNotificationData(shadowOf(opened).getResultIntent()).getAthlete());
    }

    @Test
    public void linkNotificationOpensTheLinkAndGoesToTheRaceSelector() {
        NotificationActivity opened = open("{\"type\":\"link\",\"url\":\"https://news.example/valencia\"}");

        assertEquals(NotificationActivity.RESULT_RACE_SELECTOR, shadowOf(opened).getResultCode());
        // The link is opened as an ACTION_VIEW intent whose data is the URL, alongside the result
        // code.
        Intent browser = shadowOf(opened).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/valencia", browser.getDataString());
    }
}
