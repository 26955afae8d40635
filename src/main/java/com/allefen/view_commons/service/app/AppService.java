/*
 * Declares app-level operations, most of them keyed by package name: loading the profile, race
 * assets and race home, action descriptors, permission checks, feedback snapshots and version
 * deprecation checks. Every method returns void and delivers its result through a DefaultCallback
 * typed to the value it yields.
 */
package com.allefen.view_commons.service.app;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.model.ActionDescriptor;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.model.FeedbackReport;
import com.allefen.view_commons.model.RaceHome;

import java.util.List;

public interface AppService {

    void getAppProfile(String packageName, DefaultCallback<AppProfile> callback);

    void getRaceAppAssets(String race_id, String packageName, DefaultCallback<AppAssets> callback);

    /**
     * Takes a user service and a brand location alongside the package name and group, and hands a
     * list of descriptors to the callback.
     */
    void getRaceActionDescriptors(String packageName, String group, String userId, AppUserService userService, String brand_location, DefaultCallback<List<ActionDescriptor>> parentCallback);

    void havePermission(Context context, AppUserService athleteUserService, String actionType, DefaultCallback<ActionBinding> callback);

    void getFeedbackReportSnapshot(Context applicationContext, DefaultCallback<FeedbackReport> callback);

    void checkDeprecatedVersion(String packageName, String currentVersion, DefaultCallback<Boolean> callback);

    void getRaceRaceHome(String packageName, String race_id, DefaultCallback<RaceHome> callback);

}
