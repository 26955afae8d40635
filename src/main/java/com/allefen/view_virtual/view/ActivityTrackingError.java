/*
 * Shows the tracking error screen. Every way of leaving it (the close button, the OK button or
 * back) cancels the notification with id 5 and stops tracking before the activity closes. Its
 * service field is filled by the app's Dagger component once the views are bound.
 */
package com.allefen.view_virtual.view;

import android.app.NotificationManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_virtual.ViewVirtualApp;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "vv_activity_tracking_error")
public class ActivityTrackingError extends AppCompatActivity {

    @Inject protected CVTrackingService trackingService;

    @AfterViews
    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
    }

    private void cancelNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(5);
        }
    }

    @Click protected void closeClicked() {
        onBackPressed();
    }

    @Click protected void buttonOkClicked() {
        onBackPressed();
    }

    /**
     * Cancelling and stopping happen before super.onBackPressed, so they run while the activity is
     * still alive. Both click handlers route here to share this teardown.
     */
    @Override
    public void onBackPressed() {
        cancelNotification();
        trackingService.stopTracking(true);
        super.onBackPressed();
    }
}
