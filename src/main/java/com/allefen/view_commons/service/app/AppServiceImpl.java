/*
 * Serves app-level data by fetching an app profile from the repository by package bundle and
 * deriving answers from it. It reports whether a version is below the profile's minimum, finds
 * per-race assets and race homes, and decides which action binding and descriptors apply to a
 * user. Public operations are asynchronous: results from the repository and the user service
 * arrive in callbacks, and each method forwards an outcome to its caller's callback. Permission
 * checks chain these steps in order: profile lookup, logged-user lookup, stored binding name, then
 * a synchronous evaluation that may pick and record a new binding. It also assembles a feedback
 * snapshot of device, memory, disk and app-version details from Android system services.
 */
package com.allefen.view_commons.service.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ConnectionUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.model.ActionDescriptor;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.model.FeedbackReport;
import com.allefen.view_commons.model.RaceHome;
import com.allefen.view_commons.model.ReportDeviceInfo;
import com.allefen.view_commons.repository.app.AppRepository;
import com.allefen.view_commons.service.AnalyticsService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppServiceImpl implements AppService {
    /**
     * Source of app profiles; every profile lookup in this class goes through its getAppProfile.
     */
    private AppRepository appRepository;
    /**
     * Receives leadModeChosen whenever ensureActionBinding replaces the stored binding name.
     */
    private AnalyticsService analyticsService;

    public AppServiceImpl(AppRepository appRepository, AnalyticsService analyticsService) {
        this.appRepository = appRepository;
        this.analyticsService = analyticsService;
    }

    /**
     * Compares two versions as whole integers and returns -1, 0 or 1, the sign of version1 minus
     * version2. A null or unparsable value ranks as the greater one. Because the comparison is
     * numeric, "12" against "9" gives 1, and null against "3" also gives 1.
     */
    private int compareVersions(String version1, String version2) {
        if (version1 == null && version2 == null) return 0;
        // A lone null first version counts as greater, so checkDeprecatedVersion reports it as not
        // deprecated.
        if (version1 == null) return 1;
        if (version2 == null) return -1;

        int version1int;
        int version2int;

        try {
            version1int = Integer.parseInt(version1);
        } catch (Exception ede) {
            // version1 is parsed first, so when both values fail to parse the result is 1.
            return 1;
        }
        try {
            version2int = Integer.parseInt(version2);
        } catch (Exception ede) {
            return -1;
        }

        return Integer.compare(version1int, version2int);
    }


    /**
     * Reports true only when the profile has a min_version and the given version compares strictly
     * lower. A missing profile or a missing minimum means not deprecated. Example: version "4"
     * against min_version "5" compares to -1, so the result is true.
     */
    @Override
    public void checkDeprecatedVersion(final String bundle, final String version, final DefaultCallback<Boolean> callback) {
        appRepository.getAppProfile(bundle, new DefaultCallback<AppProfile>() {
            @Override
            public void onSuccess(AppProfile object) {
                if (object == null || object.getMin_version() == null) {
                    callback.onSuccess(false);
                } else {
                    // Testing for -1 is enough, because every branch of compareVersions returns
                    // only -1, 0 or 1.
                    callback.onSuccess(compareVersions(version, object.getMin_version()) == -1);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onFailure(message, code);
            }
        });
    }

    /**
     * Passes the repository result through unchanged, null included; failures keep their message
     * and code.
     */
    @Override
    public void getAppProfile(String bundle, final DefaultCallback<AppProfile> callback) {
        appRepository.getAppProfile(bundle, new DefaultCallback<AppProfile>() {

            @Override
            public void onSuccess(AppProfile object) {
                if (object == null) callback.onSuccess(null);
                else {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onFailure(message, code);
            }
        });
    }

    /**
     * Looks for the race home in the race-specific assets first. It falls back to the profile-wide
     * race home when those assets failed, are missing or have no race_home. If the fallback also
     * yields nothing, the caller gets onFailure with a null message and code 0.
     */
    @Override
    public void getRaceRaceHome(final String packageName, String raceSlug, final DefaultCallback<RaceHome> callback) {
        getRaceAppAssets(packageName, raceSlug, new UnifiedDefaultCallback<AppAssets>() {

            // Fetches the same profile a second time, since getRaceAppAssets already made one
            // repository call for it.
            private void fallBack() {
                getAppProfile(packageName, new UnifiedDefaultCallback<AppProfile>() {
                    @Override
                    public void onResult(boolean success, AppProfile object, String message, int code) {
                        if (success && object != null && object.getRaceHome() != null) {
                            callback.onSuccess(object.getRaceHome());
                        } else {
                            callback.onFailure(null, 0);
                        }
                    }
                });
            }

            @Override
            public void onResult(boolean success, AppAssets object, String message, int code) {
                if (success && object != null) {
                    if (object.getRace_home() != null) {
                        callback.onSuccess(object.getRace_home());
                    } else {
                        fallBack();
                    }
                } else {
                    fallBack();
                }
            }
        });
    }

    /**
     * Returns the first asset entry whose race_id equals raceSlug, or null when the profile, its
     * asset list or a match is absent. A null profile is reported as success with null, not as a
     * failure.
     */
    @Override
    public void getRaceAppAssets(String packageName, final String raceSlug, final DefaultCallback<AppAssets> callback) {
        appRepository.getAppProfile(packageName, new DefaultCallback<AppProfile>() {

            @Override
            public void onSuccess(AppProfile object) {
                if (object == null) callback.onSuccess(null);
                else {
                    AppAssets ret = null;
                    if (object.getAppAssets() != null) {
                        for (AppAssets lae : object.getAppAssets()) {
                            if (StringUtils.isEqual(lae.getRace_id(), raceSlug)) {
                                ret = lae;
                                // Stops at the first match, so duplicate race ids resolve to the
                                // earliest entry.
                                break;
                            }
                        }
                    }
                    callback.onSuccess(ret);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onFailure(message, code);
            }
        });
    }

    /**
     * Picks a binding key at random by walking the key set to a random index in [0, size), and
     * returns null when there are no bindings. Example: with three keys, index 2 returns the third
     * key in the map's iteration order. The last line is reached only if iteration yields fewer
     * keys than size reports.
     */
    private String pickActionBinding(String tryFirst, AppProfile profile) {
        if (profile == null || profile.getAction_bindings() == null || profile.getAction_bindings().size() <= 0)
            return null;

        int index = new Random().nextInt(profile.getAction_bindings().size());
        int j = 0;

        for (String s : profile.getAction_bindings().keySet()) {
            if (index == j) return s;
            j++;
        }

        return profile.getAction_bindings().keySet().iterator().next();
    }

    /**
     * Decides whether a descriptor applies, based on its bind type. For "leads" it is true when
     * leads were not already asked for and the user is absent or lacks a listed field. For "tpv"
     * it is false. For "carrier" it is true when the device operator matches none of the binding's
     * carriers. Any other bind gives false.
     */
    private boolean testPermission(AppUserService appUserService, final ActionBinding actionBinding, final ActionDescriptor actionDescriptor, User user, String networkOperatorName) {
        boolean ret = false;
        if ("leads".equals(actionDescriptor.getBind())) {
            // Turns the asynchronous askedForLeads answer into a blocking wait. The calling thread
            // stays parked until the callback runs, so if that callback were delivered on this
            // same thread the wait would never end.
            FutureValue<Boolean> futureValue = new FutureValue<>();
            appUserService.askedForLeads(user == null ? "" : user.getEmail(), new UnifiedDefaultCallback<Boolean>() {
                @Override
                public void onResult(boolean success, Boolean object, String message, int code) {
                    futureValue.set(object);
                }
            });
            // A null or false answer lets the check continue; only an explicit true blocks the
            // leads action.
            if (Boolean.TRUE.equals(futureValue.waitForValue())) return false;


            if (actionBinding.getLeads() != null) {
                // Without a user, every listed lead counts as missing, so permission is granted.
                if (user == null) return true;
                for (int j = 0; j < actionBinding.getLeads().size(); j++) {
                    try {
                        // Each lead names a User field; read it through its getter
                        String methodName = "get" + actionBinding.getLeads().get(j).substring(0, 1).toUpperCase() + actionBinding.getLeads().get(j).substring(1);
                        // Example: the lead "email" becomes getEmail. An empty lead, a name with
                        // no matching getter, or a getter that does not return a String throws
                        // here, is caught below and skipped, so it never grants permission.
                        Method method = User.class.getMethod(methodName);
                        if (StringUtils.isEmpty((String) method.invoke(user))) return true;
                    } catch (Exception e) {
                    }
                }
            }
        } else if ("tpv".equals(actionDescriptor.getBind())) {
            ret = false;
        } else if ("carrier".equals(actionDescriptor.getBind())) {
            ArrayList<String> carriers = new ArrayList<>();
            // Carriers are a semicolon-separated list. A null list yields no entries, so the loop
            // below leaves the result true.
            String[] carriersArray = actionBinding.getCarrier() == null ? new String[0] : actionBinding.getCarrier().split(";");
            for (int j = 0; j < carriersArray.length; j++)
                carriers.add(carriersArray[j]);


            String operatorName = networkOperatorName;
            // Both sides are upper-cased, so matching ignores case: operator "Acme" matches the
            // entry "ACME".
            if (operatorName != null) operatorName = operatorName.toUpperCase();

            ret = true;
            for (int j = 0; j < carriers.size(); j++) {
                if (StringUtils.isEqual(operatorName, carriers.get(j).toUpperCase())) {
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Keeps the stored binding name when it is non-empty and present in the profile. Otherwise it
     * picks one at random, saves it through the user service with its result ignored, and reports
     * it to analytics. containsKey runs only for a non-empty stored name, and there the profile's
     * bindings must be non-null.
     */
    private String ensureActionBinding(String clientApp, String actionBindingSelected, AppProfile appProfile, final AppUserService appUserService) {
        if (StringUtils.isEmpty(actionBindingSelected) || !appProfile.getAction_bindings().containsKey(actionBindingSelected)) {
            actionBindingSelected = pickActionBinding(actionBindingSelected, appProfile);
            appUserService.actionBindingPicked(actionBindingSelected, new EmptyDefaultCallback<>());
            analyticsService.leadModeChosen(clientApp, actionBindingSelected);
        }
        return actionBindingSelected;
    }

    /**
     * Synchronous core of the permission check. It resolves the binding, then scans the binding's
     * actions in list order for descriptors targeting the requested action. It succeeds with the
     * whole binding at the first descriptor that testPermission accepts, and otherwise succeeds
     * with null. It never calls onFailure.
     */
    final void havePermission(final String clientApp, final String networkOperatorName, final String action, final String actionBindingSelected, final User user, final AppProfile appProfile, final AppUserService appUserService, final DefaultCallback<ActionBinding> callback) {

        String newActionBindingSelected = ensureActionBinding(clientApp, actionBindingSelected, appProfile, appUserService);

        ActionBinding actionBinding = appProfile.getAction_bindings().get(newActionBindingSelected);

        if (actionBinding != null && actionBinding.getActions() != null) {
            for (int i = 0; i < actionBinding.getActions().size(); i++) {
                final ActionDescriptor actionDescriptor = actionBinding.getActions().get(i);
                if (actionDescriptor != null && StringUtils.isEqual(actionDescriptor.getTarget(), action)) {
                    if (testPermission(appUserService, actionBinding, actionDescriptor, user, networkOperatorName)) {
                        callback.onSuccess(actionBinding);
                        return;
                    }
                }
            }
        }

        callback.onSuccess(null);
    }

    /**
     * Chains three asynchronous steps: profile lookup for the calling app's package, logged-user
     * lookup, and the stored binding name, then hands off to the overload above. A missing profile
     * or empty bindings produces success with null rather than a failure.
     */
    @Override
    public void havePermission(final Context context, final AppUserService appUserService, final String action, final DefaultCallback<ActionBinding> callback) {
        final String clientApp = context.getPackageName();

        getAppProfile(clientApp, new UnifiedDefaultCallback<AppProfile>() {
            @Override
            public void onResult(boolean success, AppProfile appProfile, String message, int code) {
                appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                    @Override
                    public void onResult(boolean success, User user, String message, int code) {
                        // This check sits inside the user callback, so loggedUser is queried even
                        // when the profile already rules the action out.
                        if (appProfile == null || appProfile.getAction_bindings() == null || appProfile.getAction_bindings().size() == 0) {
                            callback.onSuccess(null);
                            return;
                        }
                        appUserService.actionBindingSelected(new EmptyDefaultCallback<String>() {
                            @Override
                            public void onSuccess(String actionBindingSelected) {
                                // The operator name is read only after a binding name is known;
                                // only the carrier rule uses it.
                                String networkOperatorName = ConnectionUtil.getNetworkOperatorName(context);
                                AppServiceImpl.this.havePermission(clientApp, networkOperatorName, action, actionBindingSelected, user, appProfile, appUserService, callback);

                            }

                        });
                    }
                });
            }
        });
    }

    private boolean isGoodActionDescriptor(ActionDescriptor ad, String slug, String eventId) {
        return ad != null
                && StringUtils.isEqual(ad.getRaceId(), slug)
                && StringUtils.isEqual(ad.getEventId(), eventId);
    }

    /**
     * Collects, in list order, the binding's descriptors that target the action and match the
     * given race and event. An absent binding or action list gives an empty list, never null.
     */
    private List<ActionDescriptor> getRaceActionBindingsOfAppProfile(ActionBinding actionBinding, String action, String slug, String eventId) {
        List<ActionDescriptor> ret = new ArrayList<>();

        if (actionBinding != null && actionBinding.getActions() != null) {
            for (final ActionDescriptor actionDescriptor : actionBinding.getActions()) {
                if (actionDescriptor != null && StringUtils.isEqual(actionDescriptor.getTarget(), action)) {
                    if (isGoodActionDescriptor(actionDescriptor, slug, eventId)) {
                        ret.add(actionDescriptor);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Lists the descriptors of the resolved binding for an action, preferring those tied to this
     * race and event. If there are none, it uses those whose race and event ids compare equal to
     * null. A failed or null profile goes to onFailure with the lookup's message and code. An
     * exception during resolution, such as one from a profile with no bindings map, becomes
     * onFailure(null, 0).
     */
    @Override
    public void getRaceActionDescriptors(final String clientApp, final String slug, final String eventId, final AppUserService appUserService, final String action, final DefaultCallback<List<ActionDescriptor>> callback) {
        getAppProfile(clientApp, new UnifiedDefaultCallback<AppProfile>() {
            @Override
            public void onResult(boolean success, final AppProfile appProfile, String message, int code) {
                if (!success || appProfile == null) {
                    callback.onFailure(message, code);
                } else {
                    appUserService.actionBindingSelected(new EmptyDefaultCallback<String>() {
                        @Override
                        public void onSuccess(String actionBindingSelected) {
                            try {
                                String newActionBindingSelected = ensureActionBinding(clientApp, actionBindingSelected, appProfile, appUserService);
                                ActionBinding actionBinding = appProfile.getAction_bindings().get(newActionBindingSelected);
                                List<ActionDescriptor> ret = getRaceActionBindingsOfAppProfile(actionBinding, action, slug, eventId);

                                // The second pass reads the same binding again and passes null
                                // race and event ids to isGoodActionDescriptor, selecting generic
                                // descriptors. The result can still be an empty list.
                                if (ret.size() == 0)
                                    ret = getRaceActionBindingsOfAppProfile(appProfile.getAction_bindings().get(newActionBindingSelected), action, null, null);

                                callback.onSuccess(ret);
                            } catch (Exception e) {
                                callback.onFailure(null, 0);
                            }


                        }
                    });

                }
            }
        });
    }

    /**
     * Drops the manufacturer prefix when the model already starts with it, so model "Acme X1" from
     * "Acme" is reported as "Acme X1", not "Acme Acme X1". The prefix test is case-sensitive.
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Formats available memory in megabytes (bytes / 1048576) and as a percentage of total memory.
     * Example: 2147483648 bytes available out of 4294967296 gives "2048.0 Mb / 50.0%".
     */
    private String getAvailableRam(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);

        double availableMegs = memoryInfo.availMem / 1048576.0;
        double availableMegsPerc;

        try {
            availableMegsPerc = (memoryInfo.availMem / (double) memoryInfo.totalMem) * 100.0;
        } catch (Exception ex) {
            availableMegsPerc = -1;
        }

        String ret = availableMegs + " Mb / " + availableMegsPerc + "%";

        return ret;
    }

    /**
     * Builds the device part of the report; the system version is the numeric API level, e.g.
     * "Android 28". If the package lookup fails, app_version stays unset and the report is still
     * returned.
     */
    private ReportDeviceInfo getDeviceInfo(Context context) {
        ReportDeviceInfo deviceInfo = new ReportDeviceInfo();
        deviceInfo.setSystem_version("Android " + android.os.Build.VERSION.SDK_INT);
        deviceInfo.setDevice_name(getDeviceName());
        deviceInfo.setRam(getAvailableRam(context));
        deviceInfo.setFree_disk_space(getAvailableDisk());

        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists from API 28 (P); older releases read the int versionCode
            // field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                deviceInfo.setApp_version(pInfo.versionName + " (" + pInfo.getLongVersionCode() + ")");
            } else {
                deviceInfo.setApp_version(pInfo.versionName + " (" + pInfo.versionCode + ")");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    /**
     * Reports free space on the data partition in whole megabytes: available blocks times block
     * size, integer-divided by 1048576, so fractions are truncated. An exception inside the try
     * returns "N/A".
     */
    private String getAvailableDisk() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        try {
            long megAvailable = stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1048576L;
            return megAvailable + " Mb";
        } catch (Exception ex) {
            return "N/A";
        }
    }

    /**
     * Delivers its result before returning: success with the bundle and device info, or
     * onFailure(null, 0) if gathering them throws.
     */
    @Override
    public void getFeedbackReportSnapshot(Context context, final DefaultCallback<FeedbackReport> callback) {
        final FeedbackReport ret = new FeedbackReport();

        try {
            ret.setBundle(context.getPackageName());
            ret.setDevice_info(getDeviceInfo(context));
            callback.onSuccess(ret);
        } catch (Exception ex) {
            callback.onFailure(null, 0);
        }

    }

    // Blocks the caller until a callback hands over its value
    private static class FutureValue<T> {
        /**
         * Single monitor shared by set and waitForValue.
         */
        private final Object lockObject = new Object();
        private T value;
        /**
         * A separate flag, so that a null value still counts as delivered and releases the
         * waiters.
         */
        private boolean isSet;

        public void set(T v) {
            // Writing under the lock, then calling notifyAll, wakes every waiter; a later set
            // overwrites the value.
            synchronized (lockObject) {
                this.value = v;
                this.isSet = true;
                lockObject.notifyAll();
            }
        }

        public T waitForValue() {
            synchronized (lockObject) {
                // The loop re-checks the flag after each wakeup, and returns at once if set
                // already ran before waiting began.
                while (!isSet) {
                    try {
                        lockObject.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait and returns whatever value is present, which
                        // is null if set was never called.
                        break;
                    }
                }
            }
            return value;
        }
    }

}
