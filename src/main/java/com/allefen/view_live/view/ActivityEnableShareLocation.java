/*
 * Shows a screen that asks for one set of permissions, chosen by the takePhoto extra: camera and
 * storage, or fine and coarse location. It finishes with RESULT_OK only when every permission in
 * that set is held, and with RESULT_CANCELED otherwise. The accept button checks the current
 * grants first and opens the system dialog only when at least one is missing. The dialog's answer
 * comes back through onRequestPermissionsResult and is matched by the request code.
 */
package com.allefen.view_live.view;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Explains why the app asks for a permission before asking it: the camera (and storage) to take a photo, or the
 * location otherwise. Returns RESULT_OK once granted.
 */
@EActivity(resName = "vl_activity_enable_share_location")
public class ActivityEnableShareLocation extends AppCompatActivity {

    /**
     * Ties the system dialog's reply to this screen; replies carrying any other code are ignored.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 4521;

    @Inject
    AnalyticsService analyticsService;

    @Extra
    boolean takePhoto;

    @AfterViews
    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * Rebuilt on each call from takePhoto, so the check and the request always use the same set.
     */
    private String[] permissions() {
        return takePhoto
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Click
    void acceptClicked() {
        boolean granted = true;
        for (String permission : permissions()) {
            // Logical AND over the set: camera granted but storage denied gives false, so the
            // dialog opens.
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            setResult(RESULT_OK);
            finish();
        } else {
            ActivityCompat.requestPermissions(this, permissions(), REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // An empty result array, which the platform sends when the request is interrupted,
            // counts as a refusal.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            setResult(granted ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }

    @Click
    void closeClicked() {
        // Cancels without asking for anything.
        setResult(RESULT_CANCELED);
        finish();
    }
}
