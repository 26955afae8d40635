/*
 * Decides whether the app is in the background by looking for one of its packages in a foreground
 * process reported by ActivityManager.
 */
package com.allefen.core_copernico.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {

    /**
     * True when no process of the app is in the foreground (or the context is unknown).
     */
    public static boolean isAppIsInBackground(Context context) {
        // With no context there is nothing to check, so the app counts as being in the background.
        if (context == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list skips the loop and ends at return true.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only processes at IMPORTANCE_FOREGROUND count; a visible or service process of
                // the app still leads to true.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        // Compared against context.getPackageName(), so only this app's own
                        // package counts.
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
