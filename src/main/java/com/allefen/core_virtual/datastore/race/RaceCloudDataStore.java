/*
 * Network IRaceDataStore that fetches race lists and single races by GET through the inherited
 * makeCallReceiveObject, which parses the reply into CVRacesResponse or CVRaceResponse and reports
 * through the callback. Its only state is baseUrl, so the Bounced methods and invalidate do
 * nothing.
 */
package com.allefen.core_virtual.datastore.race;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.race.CVRacesResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RaceCloudDataStore extends GenericApiDaoImplAsync implements IRaceDataStore {

    private final String baseUrl;

    public RaceCloudDataStore(OkHttpClient okHttpClient, Gson gson, @NonNull String baseUrl){
        super(Object.class, okHttpClient, gson, null, baseUrl);
        this.baseUrl = baseUrl;
    }

    @Override
    public void getRacesListByGroup(@NonNull String group, @NonNull String lang, @NonNull DefaultCallback<CVRacesResponse> callback) {
        // baseUrl must end with "/" because nothing is inserted after it: group "g 1" and lang
        // "en" give baseUrl + "apps/g%201?lang=en".
        Request r = new Request.Builder().get().url(baseUrl + "apps/" + Uri.encode(group) + "?lang=" + Uri.encode(lang)).build();
        makeCallReceiveObject(r, callback, CVRacesResponse.class);
    }

    /**
     * Nothing is stored here, so a handed-back response is dropped.
     */
    @Override
    public void getRacesListByGroupBounced(@NonNull String group, @NonNull String lang, @NonNull CVRacesResponse response) {

    }

    @Override
    public void getRace(@NonNull String group, @NonNull String lang, @NonNull DefaultCallback<CVRaceResponse> callback) {
        // Same encoding as the list call, with depth=2 always sent before lang.
        Request r = new Request.Builder().get().url(baseUrl + "race/" + Uri.encode(group) + "?depth=2&lang=" + Uri.encode(lang)).build();
        makeCallReceiveObject(r, callback, CVRaceResponse.class);
    }

    @Override
    public void getRaceBounced(@NonNull String group, @NonNull String lang, @NonNull CVRaceResponse response) {

    }

    @Override
    public void invalidate() {

    }
}
