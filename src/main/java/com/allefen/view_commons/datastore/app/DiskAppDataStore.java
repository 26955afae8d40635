/*
 * Loads the app profile from the bundled raw resource app_profile, parsing it as UTF-8 JSON with
 * the injected Gson and reporting the result through the callback. The bundleName argument is not
 * used, so every call reads the same packaged profile.
 */
package com.allefen.view_commons.datastore.app;

import android.content.Context;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_commons.R;
import com.allefen.view_commons.model.AppProfile;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class DiskAppDataStore implements IAppDataStore {
    private Context context;
    private Gson gson;

    public DiskAppDataStore(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
    }

    @Override
    public void getAppProfile(String bundleName, final DefaultCallback<AppProfile> callback) {
        // try-with-resources closes the resource stream on success and on failure alike, and any
        // read or parse error reaches onFailure with a null first argument and 0.
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.app_profile)) {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            AppProfile appProfile = gson.fromJson(reader, AppProfile.class);
            callback.onSuccess(appProfile);
        } catch (Exception e) {
            //No se ha podido leer o parsear el fichero raw app_profile
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getAppProfileBounced(String bundle, AppProfile appProfile) {
        //Sin efecto en el almacén de disco
    }
}
