/*
 * Checks the request codes and permission lists that RequestPermissions passes to an activity,
 * read back through Robolectric's ShadowActivity. It also checks how onRequestPermissionsResult
 * turns a result into true or false. Storage and camera requests take their code from the origin
 * string. The location-and-calls request is made only while a permission is missing, and the
 * method returns whether it asked.
 */
package com.allefen.core_commons.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Permission requests carry the codes the upload screens (LiveParentActivity) and the share-GPS
 * screens act on.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionsTest {

    @Test
    public void photoRequestsUseTheCodeOfTheirOrigin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        RequestPermissions.requestStorage(activity, "race");
        // Storage uses 6 for race and 7 for profile, and camera uses 4 and 5. Each call replaces
        // the shadow's last request, so each code is read right after its call.
        assertEquals(6, shadow.getLastRequestedPermission().requestCode);
        RequestPermissions.requestStorage(activity, "profile");
        assertEquals(7, shadow.getLastRequestedPermission().requestCode);
        RequestPermissions.requestCamera(activity, "race");
        assertEquals(4, shadow.getLastRequestedPermission().requestCode);
        RequestPermissions.requestCamera(activity, "profile");
        assertEquals(5, shadow.getLastRequestedPermission().requestCode);
        // The camera request also asks for external storage, in that order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void locationAndCallsAreAskedOnlyWhenMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Nothing is granted on a fresh activity, so the request is made and true comes back.
        assertTrue(RequestPermissions.requestLocationAndCalls(activity));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // The result is true only for the code just used with every permission granted. A single
        // denial, or another code such as 6, gives false.
        assertTrue(RequestPermissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, granted}));
        assertFalse(RequestPermissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, denied}));
        assertFalse(RequestPermissions.onRequestPermissionsResult(6, request.requestedPermissions, new int[]{granted, granted}));

        Activity grantedActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // With both permissions granted on the application beforehand, the call returns false and
        // the shadow records no request at all.
        shadowOf(grantedActivity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        assertFalse(RequestPermissions.requestLocationAndCalls(grantedActivity));
        assertNull(shadowOf(grantedActivity).getLastRequestedPermission());
    }
}
