/*
 * Builds the modules against the stub server, opens the feedback screen for a result from a plain
 * host activity through ViewCommonsApp.feedback, then fills in a rating and a message and taps
 * send. The check reads the FeedbackReport that RecordingAnalytics captured, covering the user's
 * input and the device data added to it.
 */
package com.allefen.view_commons;

import static com.allefen.view_commons.CommonsTestSupport.host;
import static com.allefen.view_commons.CommonsTestSupport.startedForResult;
import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.allefen.view_commons.model.FeedbackReport;
import com.allefen.view_commons.view.ActivityFeedback_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feedback screen (ViewCommonsApp.feedback) reports the user's rating and message with the device data. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void ratingAndMessageAreReportedWithTheDeviceData() {
        CommonsTestSupport.build();
        Activity host = host();
        // The launch lambda runs first, then startedForResult waits for the started activity and
        // builds it from the intent, so the feedback screen's result code can be read from its
        // shadow.
        ActivityFeedback_ feedback = startedForResult(host, ActivityFeedback_.class,
                () -> ViewCommonsApp.getInstance().feedback(host, true, true, 241));
        RatingBar rating = feedback.findViewById(R.id.ratingBar);
        assertEquals(View.VISIBLE, rating.getVisibility());
        // The float rating 4 comes back in the report as the string "4.0".
        rating.setRating(4);
        ((EditText) feedback.findViewById(R.id.editTextMessage)).setText("The live map is great");
        feedback.findViewById(R.id.buttonSend).performClick();

        // Sending finishes asynchronously; waitFor pumps the main looper until the screen has
        // called finish, failing after 60 s.
        waitFor("the report", feedback::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        // build() created a fresh RecordingAnalytics, so the first recorded report is the one this
        // send produced.
        FeedbackReport report = CommonsTestSupport.analytics.reports.get(0);
        assertEquals("The live map is great", report.getUser_message());
        assertEquals("4.0", report.getUser_rate());
        assertEquals(host.getPackageName(), report.getBundle());
        assertEquals("Android 35", report.getDevice_info().getSystem_version());
    }
}
