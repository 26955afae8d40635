/*
 * Fetches ranking data for a race from the remote service over HTTP, building on the generic
 * asynchronous API base that is given the response type, client, Gson, preferences and base URL.
 * Each read method builds a GET request on a rankings endpoint, with the race as the event
 * parameter and the locale as lang. It then hands the request to makeCallReceiveObject, which
 * delivers the decoded response or a failure to the caller's callback. The bounced methods and
 * invalidateAll have empty bodies, so results are neither stored nor cleared here.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudRankingDataStore extends GenericApiDaoImplAsync<RankingResponse> implements
        IRankingDataStore {

    public CloudRankingDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences preferences) {
        super(RankingResponse.class, okHttpClient, gson, preferences, Constants.BASEURL
                .BASE_SPORTMANIACS);
    }

    @Override
    public void get(String race, String locale,
                    DefaultCallback<RankingResponse> defaultCallback) {
        // Race and locale go into the query exactly as given, so race "10k" and locale "es" yield
        // services/rankings/all?event=10k&shortRanking=true&lang=es.
        Request request = new Request.Builder()
                .get().url(Constants.BASEURL.BASE_SPORTMANIACS + "services/rankings/all" + "?event=" + race + "&shortRanking=true&lang=" + locale).build();

        // Passes 30000 as an extra argument, while getLastModification uses the overload without
        // it.
        makeCallReceiveObject(request, defaultCallback, RankingResponse.class, 30000);
    }

    @Override
    public void getBounced(String race, String locale, RankingResponse entity) {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public void getFull(String race, String locale,
                        DefaultCallback<RankingResponse> defaultCallback) {
        // Same endpoint as get, differing only in shortRanking=false.
        Request request = new Request.Builder()
                .get().url(Constants.BASEURL.BASE_SPORTMANIACS + "services/rankings/all" + "?event=" + race + "&shortRanking=false&lang=" + locale).build();

        makeCallReceiveObject(request, defaultCallback, RankingResponse.class, 30000);
    }

    @Override
    public void getFullBounced(String race, String locale,
                               RankingResponse entity) {
    }

    @Override
    public void getSummary(String race, String locale,
                           DefaultCallback<RankingResponse> defaultCallback) {
        // The summary endpoint takes no shortRanking flag.
        Request request = new Request.Builder()
                .get().url(Constants.BASEURL.BASE_SPORTMANIACS + "services/rankings/summary" + "?event=" + race + "&lang=" + locale).build();

        makeCallReceiveObject(request, defaultCallback, RankingResponse.class, 30000);
    }

    @Override
    public void getSummaryBounced(String race, String locale,
                                  RankingResponse entity) {
    }

    @Override
    public void getLastModification(String race, String locale,
                                    DefaultCallback<RankingModificationResponse> defaultCallback) {
        Request request = new Request.Builder()
                .get().url(Constants.BASEURL.BASE_SPORTMANIACS + "services/rankings/lastModification" + "?event=" + race + "&lang=" + locale).build();

        // Decodes into RankingModificationResponse rather than the class's own RankingResponse
        // type.
        makeCallReceiveObject(request, defaultCallback, RankingModificationResponse.class);
    }
}
