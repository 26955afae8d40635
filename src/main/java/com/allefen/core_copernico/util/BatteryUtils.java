/*
 * Checks the battery state that can stop background work and opens the matching settings screens.
 * These cover the power saver, the system's battery-optimization exemption, and manufacturer
 * auto-start or protected-app screens. The manufacturer screens are found by probing two fixed
 * ComponentName lists with PackageManager. The check methods only query the system. Except for
 * startPowerSaverActivity, the open methods go through startForResult, which sends the result to a
 * Fragment, an Activity or nowhere. When a screen cannot be started, startForResult returns false
 * instead of throwing.
 */
package com.allefen.core_copernico.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * Battery settings that stop the system from killing the GPS tracking: power save mode, battery
 * optimizations, and the manufacturers' own auto-start and protected-apps screens.
 */
public class BatteryUtils {

    /**
     * Auto-start managers of the manufacturers that have one.
     */
    private static final ComponentName[] STARTUP_COMPONENTS = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"),
    };

    /**
     * Protected apps screens (apps allowed to keep running with the screen off).
     */
    private static final ComponentName[] EXTRA_COMPONENTS = {
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
    };

    /**
     * False when the PowerManager service is not available.
     */
    public static boolean isPowerSaveMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    public static void openPowerSaveModeSettings(Context context, int requestCode) {
        // Passes no Fragment, so the result reaches the context only when it is an Activity.
        startForResult(context, null, new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS), requestCode);
    }

    /**
     * True when the app is still subject to the system's battery optimizations.
     */
    public static boolean hasGenericBatteryOptimizations(Context context) {
        // isIgnoringBatteryOptimizations exists from API 23 (M), so older systems report no
        // optimizations.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void openBatteryOptimizations(Context context, Fragment fragment, int requestCode) {
        // The package: URI asks for an exemption for this app alone.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        // If the direct request cannot be started (no handler, or refused with a
        // SecurityException), falls back to the general optimization list.
        if (!startForResult(context, fragment, intent, requestCode)) {
            startForResult(context, fragment, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), requestCode);
        }
    }

    public static boolean hasStartupIntent(Context context) {
        return findComponent(context, STARTUP_COMPONENTS) != null;
    }

    public static void startStartupIntent(Context context, Fragment fragment, int requestCode) {
        // Opens the first component in STARTUP_COMPONENTS that the device can resolve; when none
        // resolves, nothing is started.
        ComponentName component = findComponent(context, STARTUP_COMPONENTS);
        if (component != null) {
            startForResult(context, fragment, new Intent().setComponent(component), requestCode);
        }
    }

    public static boolean hasExtraIntent(Context context) {
        return findComponent(context, EXTRA_COMPONENTS) != null;
    }

    public static void startExtraIntent(Context context, Fragment fragment, int requestCode) {
        ComponentName component = findComponent(context, EXTRA_COMPONENTS);
        if (component != null) {
            startForResult(context, fragment, new Intent().setComponent(component), requestCode);
        }
    }

    /**
     * True when only the system's generic battery settings apply (no manufacturer screen).
     */
    public static boolean isGeneric(Context context) {
        // True when neither component list has a resolvable entry, including when the lookup finds
        // nothing on any manufacturer screen.
        return !hasStartupIntent(context) && !hasExtraIntent(context);
    }

    /**
     * With check, tells whether the power saver is on and its settings can be opened; without,
     * opens the power saver settings.
     */
    public static boolean startPowerSaverActivity(Activity activity, boolean check) {
        Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        // In check mode nothing is started: the result is true only when the power saver is on and
        // some activity handles the settings intent.
        if (check) {
            return isPowerSaveMode(activity)
                    && intent.resolveActivity(activity.getPackageManager()) != null;
        }
        // Started directly with no request code, so no result comes back; a missing screen gives
        // false.
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static ComponentName findComponent(Context context, ComponentName[] components) {
        PackageManager packageManager = context.getPackageManager();
        // Array order sets the priority: the first entry that resolves wins. An empty array or no
        // installed component gives null.
        for (ComponentName component : components) {
            Intent intent = new Intent().setComponent(component);
            // MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT.
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return component;
            }
        }
        return null;
    }

    private static boolean startForResult(Context context, Fragment fragment, Intent intent, int requestCode) {
        try {
            // A Fragment comes first, so onActivityResult goes to it rather than to its host
            // Activity.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and requestCode is unused
                // because no result can come back.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            // True only means the start call did not throw; it does not mean the user changed
            // anything.
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
