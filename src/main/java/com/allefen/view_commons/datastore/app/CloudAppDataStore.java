/*
 * Reads an app profile with a GET built from the static base URL, the app id and the bundle name.
 * It hands the request and the callback to makeCallReceiveObject of GenericApiDaoImplAsync.
 */
package com.allefen.view_commons.datastore.app;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.view_commons.model.AppProfile;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudAppDataStore extends GenericApiDaoImplAsync<AppProfile> implements IAppDataStore {

    // Base URL of the app-profile service, a setting given by ViewCommonsApp.Builder.urlAppProfile
    private static String baseUrl = "https://apps.example/api/";

    private final String appId;

    public CloudAppDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences sPref, String appId) {
        // The superclass gets the base URL as it is when this store is built, while
        // getAppProfile() reads baseUrl again on each call. A later setBaseUrl() therefore changes
        // the request URLs but not the value the superclass was given.
        super(AppProfile.class, httpClient, gson, sPref, baseUrl);
        this.appId = appId;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public void getAppProfile(String bundleName, DefaultCallback<AppProfile> callback) {
        // Uri.encode escapes the id and the bundle, so characters such as & or / stay inside their
        // own part of the URL.
        makeCallReceiveObject(new Request.Builder()
                .get()
                .url(baseUrl + "apps/" + Uri.encode(appId) + "/profile?platform=android&bundle=" + Uri.encode(bundleName))
                .build(), callback, AppProfile.class);
    }

    @Override
    public void getAppProfileBounced(String bundle, AppProfile appProfile) {
        // Nothing is written back to the server
    }
}
