/*
 * Fetches the AppProfile for a package name and hands it to the given DefaultCallback.
 */
package com.allefen.view_commons.repository.app;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_commons.model.AppProfile;

public interface AppRepository {

    void getAppProfile(String packageName, DefaultCallback<AppProfile> callback);
}
