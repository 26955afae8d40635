/*
 * Declares sharing a bitmap with a message to Facebook from a given activity.
 */
package com.allefen.core_copernico.service.facebook;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Facebook sharing.
 */
public interface FacebookService {

    void shareImage(String message, Bitmap bitmap, Activity activity);

}
