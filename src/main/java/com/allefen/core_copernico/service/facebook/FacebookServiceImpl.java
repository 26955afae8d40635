/*
 * Provides the FacebookService implementation, whose shareImage takes a message, a bitmap and an
 * activity and returns nothing.
 */
package com.allefen.core_copernico.service.facebook;

import android.app.Activity;
import android.graphics.Bitmap;

public class FacebookServiceImpl implements FacebookService{

    public FacebookServiceImpl() {
    }

    @Override
    public void shareImage(String message, Bitmap bitmap, Activity activity) {
    }
}
