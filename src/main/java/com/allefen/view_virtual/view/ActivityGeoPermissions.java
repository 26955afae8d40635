/*
 * Screen that makes sure the GPS provider is on and location permissions are held, finishing with
 * RESULT_OK as soon as both are true. Each onResume picks the state: GPS off shows
 * layoutGPSDisabled, a missing permission shows layoutPermissions, and otherwise the screen
 * finishes. The request button either opens the system location settings or asks for permissions,
 * and the permission callback re-checks and finishes if they are granted. When
 * askPermissionAsAlways is true, background location is also required on API 29 and later.
 */
package com.allefen.view_virtual.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vv_activity_geo_permissions")
public class ActivityGeoPermissions extends AppCompatActivity {

    private static final int REQUEST_CODE_PERMISSIONS = 246;

    @ViewById
    protected View layoutPermissions;
    @ViewById
    protected View layoutGPSDisabled;

    @Extra
    protected boolean askPermissionAsAlways = false;

    // The first entry is the background permission, only requested from API 29 on.
    @SuppressLint("InlinedApi")
    private final String[] PERMISSIONS =
            {
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

    @Override
    protected void onResume() {
        super.onResume();

        // GPS is checked before permissions, so a user with GPS off sees the settings prompt even
        // if permissions are also missing.
        if (!hasGPSEnabled()) {
            populateGPSDisabled();
        } else if (!hasPermission(askPermissionAsAlways)) {
            populateGPSPermission();
        } else {
            finishOk();
        }
    }

    private void populateGPSDisabled() {
        layoutPermissions.setVisibility(View.GONE);
        layoutGPSDisabled.setVisibility(View.VISIBLE);
    }

    private void populateGPSPermission() {
        layoutPermissions.setVisibility(View.VISIBLE);
        layoutGPSDisabled.setVisibility(View.GONE);
    }

    private boolean hasPermission(boolean background) {
        // Below API 23 permissions are granted at install, so this returns true there. Example:
        // background true on API 28 checks only the coarse and fine entries.
        if (Build.VERSION.SDK_INT >= 23) {
            if (background && Build.VERSION.SDK_INT >= 29) {
                if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            for (int i = 1; i < PERMISSIONS.length; i++) {
                if (ContextCompat.checkSelfPermission(this, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        }

        return true;
    }

    private boolean hasGPSEnabled() {
        LocationManager manager = (LocationManager) this.getBaseContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location alone leaves this false.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Click
    protected void backClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        // Zero for both resources disables the exit animation.
        overridePendingTransition(0, 0);
    }

    @Click
    protected void buttonRequestClicked() {
        if (!hasGPSEnabled()) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Asks for the foreground pair alone when below API 29, when background is not wanted,
            // or on API 30+ while foreground is still missing. Otherwise API 30+ asks for
            // background alone and API 29 asks for all three at once.
            if (Build.VERSION.SDK_INT < 29 || !askPermissionAsAlways || (Build.VERSION.SDK_INT >= 30 && !hasPermission(false))) {
                // Copies entries 1 to the end: with three entries this yields a two-slot array
                // holding coarse and fine.
                String[] permissions = new String[PERMISSIONS.length - 1];

                for (int i = 1; i < PERMISSIONS.length; i++) {
                    permissions[i - 1] = PERMISSIONS[i];
                }

                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
            } else {
                ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= 30 ? new String[]{PERMISSIONS[0]} : PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // If the required set is still incomplete, the activity stays open on its current
            // layout.
            if (hasPermission(askPermissionAsAlways)) {
                finishOk();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    private void finishOk() {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }
}
