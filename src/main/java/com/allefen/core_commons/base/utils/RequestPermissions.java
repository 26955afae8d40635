package com.allefen.core_commons.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission requests. The request codes are the ones the photo upload screens handle in
 * onRequestPermissionsResult: 4 camera for a race photo, 5 camera for the profile photo,
 * 6 gallery for a race photo, 7 gallery for the profile photo.
 */
public class RequestPermissions {

    private static final int REQUEST_CAMERA_RACE = 4;
    private static final int REQUEST_CAMERA_PROFILE = 5;
    private static final int REQUEST_STORAGE_RACE = 6;
    private static final int REQUEST_STORAGE_PROFILE = 7;
    private static final int REQUEST_LOCATION_AND_CALLS = 8;

    private static final String FROM_RACE = "race";

    private static final String[] LOCATION_AND_CALLS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE
    };

    /**
     * Asks for the gallery (read and write storage) permissions.
     *
     * @param classNameFrom "race" for a race photo, anything else for the profile photo
     */
    public static void requestStorage(Activity activity, String classNameFrom) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                FROM_RACE.equals(classNameFrom) ? REQUEST_STORAGE_RACE : REQUEST_STORAGE_PROFILE);
    }

    /**
     * Asks for the camera and write storage permissions.
     *
     * @param classNameFrom "race" for a race photo, anything else for the profile photo
     */
    public static void requestCamera(Activity activity, String classNameFrom) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                FROM_RACE.equals(classNameFrom) ? REQUEST_CAMERA_RACE : REQUEST_CAMERA_PROFILE);
    }

    /**
     * Asks for the location and phone call permissions when some is not granted yet.
     *
     * @return true when the request was made (the answer comes to onRequestPermissionsResult),
     * false when all are granted already
     */
    public static boolean requestLocationAndCalls(Activity activity) {
        for (String permission : LOCATION_AND_CALLS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, LOCATION_AND_CALLS, REQUEST_LOCATION_AND_CALLS);
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when this is the answer to {@link #requestLocationAndCalls} and every permission was granted
     */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_AND_CALLS || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
