/*
 * Keeps app profiles in memory by bundle name: getAppProfileBounced() stores a profile, or removes
 * it when given null, and getAppProfile() answers from the map, with a failure when the bundle has
 * no profile.
 */
package com.allefen.view_commons.datastore.app;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_commons.model.AppProfile;

import java.util.HashMap;
import java.util.Map;

public class CacheAppDataStore implements IAppDataStore {
    private final Map<String, AppProfile> profiles = new HashMap<>();

    @Override
    public void getAppProfile(String bundleName, DefaultCallback<AppProfile> callback) {
        AppProfile appProfile;
        // The lock covers only the map read; the callback runs outside it.
        synchronized (profiles) {
            appProfile = profiles.get(bundleName);
        }
        if (appProfile != null) {
            callback.onSuccess(appProfile);
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getAppProfileBounced(String bundle, AppProfile appProfile) {
        synchronized (profiles) {
            if (appProfile == null) {
                profiles.remove(bundle);
            } else {
                profiles.put(bundle, appProfile);
            }
        }
    }
}
