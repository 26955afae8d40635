package com.allefen.view_commons.datastore.app;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_commons.model.AppProfile;

public interface IAppDataStore {

    void getAppProfile(String bundleName, DefaultCallback<AppProfile> callback);

    // Hands the profile finally used to the store, which keeps it if it is a store that keeps things
    void getAppProfileBounced(String bundle, AppProfile appProfile);
}
