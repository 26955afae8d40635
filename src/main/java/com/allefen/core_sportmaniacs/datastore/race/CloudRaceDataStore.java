/*
 * Reads race data from the Sportmaniacs base URL: race lists grouped by app, a full race, the
 * prefetch race list and an event's info. Each getter builds a GET request with encoded path and
 * query values. It passes that request to the inherited makeCallReceiveObject together with its
 * own callback and response class, so the class in the superclass type parameter is not the type
 * each call parses.
 */
package com.allefen.core_sportmaniacs.datastore.race;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudRaceDataStore extends GenericApiDaoImplAsync<RaceGroupResponse> implements IRaceDataStore {

    public CloudRaceDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences sPref) {
        super(RaceGroupResponse.class, httpClient, gson, sPref, Constants.BASEURL.BASE_SPORTMANIACS);
    }

    /**
     * The app name is a path segment and lang is a query value, so app "x" with lang "es" requests
     * apps/x?lang=es.
     */
    @Override
    public void getRacesListByGroup(String app, String lang, DefaultCallback<RaceGroupResponse> defaultCallback) {
        makeCallReceiveObject(new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "apps/" + Uri.encode(app)+"?lang="+Uri.encode(lang))
                .build(), defaultCallback, RaceGroupResponse.class);
    }

    @Override
    public void postRacesListByGroup(String app, RaceGroupResponse bouncedResponse) {

    }

    /**
     * depth=2 is fixed and sent on every race request; only the race id and language vary.
     */
    @Override
    public void getRace(String raceId, String lang, DefaultCallback<RaceResponse> callBack) {
        makeCallReceiveObject(new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "races/" + Uri.encode(raceId)+"?depth=2&lang="+Uri.encode(lang))
                .build(), callBack, RaceResponse.class);
    }

    /**
     * Takes no arguments, so the URL is constant: races?prefetch=true, parsed as a
     * RacePrefetchResponse.
     */
    @Override
    public void getRacesList(DefaultCallback<RacePrefetchResponse> defaultCallback) {
        makeCallReceiveObject(new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "races?prefetch=true")
                .build(), defaultCallback, RacePrefetchResponse.class);
    }

    /**
     * The event id goes in the path before /info, so event "12" with lang "en" requests
     * events/12/info?lang=en, parsed as a RaceInfo.
     */
    @Override
    public void getEventInfo(String idEvent, String lang, DefaultCallback<RaceInfo> callback) {
        makeCallReceiveObject(new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "events/" + Uri.encode(idEvent)+"/info"+"?lang="+Uri.encode(lang))
                .build(), callback, RaceInfo.class);
    }

    @Override
    public void getRacesListBounced(RacePrefetchResponse bouncedResponse) {

    }

    @Override
    public void getEventInfoBounced(String idEvent, RaceInfo bouncedResponse) {

    }

    @Override
    public void getRaceBounced(String raceId, RaceResponse bouncedResponse) {

    }

    @Override
    public void invalidateAnyCache() {

    }
}
