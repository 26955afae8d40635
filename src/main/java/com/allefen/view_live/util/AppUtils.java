/*
 * Decides whether the app counts as in the background for a given race. It checks the race slug in
 * GlobalVariables first, then scans the running processes for a foreground process that lists this
 * app's package.
 */
package com.allefen.view_live.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {

    /**
     * Whether the app is not in the foreground, or is following another race than the one given.
     */
    public static boolean isAppIsInBackground(Context context, String race) {
        // A null race skips the race check. A different slug answers true without asking the
        // system.
        if (race != null && !race.equals(GlobalVariables.race)) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a missing process list is treated as background.
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : process.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
