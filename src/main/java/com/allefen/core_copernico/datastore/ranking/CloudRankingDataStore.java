/*
 * Builds GET requests for the ranking and team endpoints under Constants.BASEURL.BASE and hands
 * each one to the inherited makeCallReceiveObject, together with the class the reply should be
 * parsed into. Results reach the caller only through the DefaultCallback. The methods come in
 * pairs: a counter endpoint that returns a RankingCountResponse, and a paged endpoint that returns
 * the rows. Every caller string becomes a path segment through Uri.encode. Page and limit are ints
 * appended as query parameters.
 */
package com.allefen.core_copernico.datastore.ranking;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;
import com.allefen.core_copernico.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudRankingDataStore extends GenericApiDaoImplAsync<Object> implements IRankingDataStore {

    public CloudRankingDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        // The type parameter is Object because each request below passes its own response class to
        // makeCallReceiveObject.
        super(Object.class, okHttpClient, gson, sharedPreferences, Constants.BASEURL.BASE);
    }

    @Override
    public void getRankingAthletesCount(String event, String timing, String category, DefaultCallback<RankingCountResponse> callback) {
        // Each segment is encoded on its own, so a slash or space inside a value stays in one
        // segment. For example, event "Spring Run", timing "T1" and category "M 40" give BASE +
        // "races/Spring%20Run/leaders-counter/T1/M%2040".
        Request request = new Request.Builder()
                .get().url(Constants.BASEURL.BASE + "races/"
                        + Uri.encode(event) + "/leaders-counter/"
                        + Uri.encode(timing) + "/"
                        + Uri.encode(category)).build();
        makeCallReceiveObject(request, callback, RankingCountResponse.class);
    }

    @Override
    public void getRankingAthletes(String event, String timing, String category, int page, int limit, DefaultCallback<RankingResponse> callback) {
        // Page and limit are appended as they are, with no range check. Page 2 and limit 20 give
        // "?page=2&limit=20", and zero or negative values are sent unchanged.
        Request request = new Request.Builder()
                .get().url(Constants.BASEURL.BASE + "races/"
                        + Uri.encode(event) + "/leaders/"
                        + Uri.encode(timing) + "/"
                        + Uri.encode(category) + "?page=" + page + "&limit=" + limit).build();
        makeCallReceiveObject(request, callback, RankingResponse.class);
    }

    @Override
    public void getRankingAthletesCount(String event, String timing, String category, String official, DefaultCallback<RankingCountResponse> callback) {
        // This overload uses the "counter" path rather than "leaders-counter" and adds official as
        // a trailing "/official/{official}" segment.
        Request request = new Request.Builder()
                .get().url(Constants.BASEURL.BASE + "races/"
                        + Uri.encode(event) + "/counter/"
                        + Uri.encode(timing) + "/"
                        + Uri.encode(category) + "/official/"
                        + Uri.encode(official)).build();
        makeCallReceiveObject(request, callback, RankingCountResponse.class);
    }

    @Override
    public void getRankingAthletes(String event, String timing, String category, String official, int page, int limit, DefaultCallback<RankingResponse> callback) {
        // This pairs with the official counter above but uses the "ranking" path, with the query
        // string after the official segment.
        Request request = new Request.Builder()
                .get().url(Constants.BASEURL.BASE + "races/"
                        + Uri.encode(event) + "/ranking/"
                        + Uri.encode(timing) + "/"
                        + Uri.encode(category) + "/official/"
                        + Uri.encode(official) + "?page=" + page + "&limit=" + limit).build();
        makeCallReceiveObject(request, callback, RankingResponse.class);
    }

    @Override
    public void getTeamAthletesCount(String event, String timing, String category, String code, DefaultCallback<RankingCountResponse> callback) {
        // The segment order is timing, then code, then category, which differs from the parameter
        // order.
        Request request = new Request.Builder()
                .get().url(Constants.BASEURL.BASE + "races/"
                        + Uri.encode(event) + "/teams-counter/"
                        + Uri.encode(timing) + "/"
                        + Uri.encode(code) + "/"
                        + Uri.encode(category)).build();
        makeCallReceiveObject(request, callback, RankingCountResponse.class);
    }

    @Override
    public void getTeamAthletes(String event, String timing, String category, String code, int page, int limit, DefaultCallback<TeamResponse> callback) {
        // The path uses the same timing/code/category order as the team counter, so the count and
        // the pages describe the same list.
        Request request = new Request.Builder()
                .get().url(Constants.BASEURL.BASE + "races/"
                        + Uri.encode(event) + "/teams/"
                        + Uri.encode(timing) + "/"
                        + Uri.encode(code) + "/"
                        + Uri.encode(category) + "?page=" + page + "&limit=" + limit).build();
        makeCallReceiveObject(request, callback, TeamResponse.class);
    }
}
