/*
 * Fetches race data from the remote API over OkHttp, building each URL from Constants.BASEURL.BASE
 * and the Uri.encode'd arguments. Most readers pass the request, the caller's callback and a
 * response class to the inherited makeCallReceiveObject. getStatus instead enqueues its own call
 * and parses the JSON by hand into a key-to-integer map. The write-back methods that the cache
 * source fills do nothing here, and invalidateAnyCache clears the OkHttp client's response cache.
 * postPush is the only method that sends a request body.
 */
package com.allefen.core_copernico.datastore.race;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.TrophyResponse;
import com.allefen.core_copernico.util.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote data source for races.
 */

public class CloudRaceDataStore extends GenericApiDaoImplAsync<Race> implements IRaceDataStore {


    /**
     * Passes Race.class and the base URL to the generic DAO. The client given here is used below
     * as the inherited okHttpClient.
     */
    public CloudRaceDataStore(OkHttpClient client, Gson gson, SharedPreferences prefs) {
        super(Race.class, client, gson, prefs, Constants.BASEURL.BASE);
    }

    @Override
    public void getSplitTimes(String raceId, String modality, String filter, DefaultCallback<RankingResponse> callback) {
        // Requests races/{raceId}/commentator/{modality}/{filter}. Each segment is Uri.encode'd,
        // so a slash inside an argument is sent as %2F instead of adding a path level.
        makeCallReceiveObject(new Request.Builder()
                        .get()
                        .url(Constants.BASEURL.BASE + "races/" + Uri.encode(raceId) + "/commentator/" + Uri.encode(modality) + "/" + Uri.encode(filter))
                        .build(),
                callback, RankingResponse.class);
    }

    /**
     * Split times cannot be written to the remote API. The body is empty and the callback is never
     * invoked, so no answer reaches it.
     */
    @Override
    public void postSplitTimes(String raceId, String modality, String filter, RankingResponse response, DefaultCallback callback) {
        // No se puede tocar
    }

    @Override
    public void getLeaders(String raceId, String typeUser, DefaultCallback<LeadersGroupResponse> callback) {
        // Requests races/{raceId}/leaders/{typeUser} and passes limit=10 in the query.
        makeCallReceiveObject(new Request.Builder()
                        .get()
                        .url(Constants.BASEURL.BASE + "races/" + Uri.encode(raceId) + "/leaders/" + Uri.encode(typeUser) + "?limit=10")
                        .build(),
                callback, LeadersGroupResponse.class);
    }

    /**
     * Leader groups have no remote write, so this call is ignored.
     */
    @Override
    public void getLeadersBounced(String raceId, String typeUser, LeadersGroupResponse leadersGroup) {
    }

    @Override
    public void getLeadersOfSplit(String raceId, String modality, String presentation, String typeUser, DefaultCallback<LeadersSplitResponse> callback) {
        String typeUserApi;
        // Maps the user type into the API segment: "all" passes unchanged, "female" or "male"
        // becomes "gender:female" or "gender:male", and any other value v becomes "category:v".
        // typeUser must not be null, since equals is called on it, and Uri.encode later sends the
        // colon as %3A.
        if (typeUser.equals("all")) {
            typeUserApi = typeUser;//'all' no lo indicamos
        } else if (typeUser.equals("female") || typeUser.equals("male")) {
            typeUserApi = "gender:" + typeUser;
        } else {
            typeUserApi = "category:" + typeUser;
        }

        // No method is set on the builder, so OkHttp sends a GET, like the other readers.
        makeCallReceiveObject(new Request.Builder()
                        .url(Constants.BASEURL.BASE + "races/" + Uri.encode(raceId) + "/ranking/" + Uri.encode(modality) + "/" + Uri.encode(presentation) + "/official/" + Uri.encode(typeUserApi) + "?limit=10")
                        .build(),
                callback, LeadersSplitResponse.class);
    }

    @Override
    public void postLeadersOfSplit(String raceId, String modality, String presentation, String typeUser, LeadersSplitResponse response) {
    }

    @Override
    public void postPush(String raceId, String tokenId, String hash, String appName, String lang, DefaultCallback<String> callback) {
        // The body fixes the platform to "android", sends hash as deviceId and tokenId as token,
        // and adds the language and app name. Its content type comes from the inherited jsonType.
        JsonObject jo = new JsonObject();
        jo.addProperty("type", "android");
        jo.addProperty("deviceId", hash);
        jo.addProperty("token", tokenId);
        jo.addProperty("lang", lang);
        jo.addProperty("app_name", appName);
        makeCallReceiveObject(new Request.Builder()
                        .post(RequestBody.create(MediaType.parse(jsonType), jo.toString()))
                        .url(Constants.BASEURL.BASE + "races/" + Uri.encode(raceId) + "/push")
                        .build(),
                callback, null);
    }

    @Override
    public void getStatus(String raceId, String mode, final DefaultCallback<HashMap<String, Integer>> defaultCallback) {
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE + "races/" + Uri.encode(raceId) + "/status/" + Uri.encode(mode))
                .build();
        // enqueue returns at once, and OkHttp calls back on its own worker thread, so
        // defaultCallback runs off the caller's thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors report the exception message with code -1, unlike the 0 used by
                // the cache source.
                defaultCallback.onFailure(e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    LinkedHashMap<String, Integer> status = new LinkedHashMap<>();
                    // body().string() reads the whole body in one go; a response body can be
                    // consumed only once.
                    String jsonString = response.body().string();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // A missing or JSON-null "data" member still ends in onSuccess, with an empty
                    // map.
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        // Copies each key of "data" into a LinkedHashMap in iteration order, so
                        // {"data":{"a":1,"b":2}} yields a→1 then b→2. getInt throws JSONException
                        // for a value it cannot read as an int, and the catch turns that into
                        // onFailure with code -1.
                        for (Iterator<String> iter = jsonData.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            int value = jsonData.getInt(key);
                            status.put(key, value);
                        }
                    }
                    defaultCallback.onSuccess(status);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    defaultCallback.onFailure(ex.getMessage(), -1);
                }
            }
        });
    }

    /**
     * The races list has no remote write, so this call is ignored.
     */
    @Override
    public void postRacesList(RacesResponse response) {
    }

    @Override
    public void getRacesList(DefaultCallback<RacesResponse> callback) {
        // A GET of the bare races path, with no arguments.
        makeCallReceiveObject(new Request.Builder()
                        .get()
                        .url(Constants.BASEURL.BASE + "races")
                        .build(),
                 callback, RacesResponse.class);
    }

    @Override
    public void get(String idRace, DefaultCallback<Race> callback) {
        // Requests races/{idRace} and maps the reply to Race.class.
        makeCallReceiveObject(new Request.Builder()
                        .get()
                        .url(Constants.BASEURL.BASE + "races/" + Uri.encode(idRace))
                        .build(),
                callback, Race.class);
    }

    @Override
    public void getRaceInfo(String raceId, DefaultCallback<RaceInfo> raceCallback) {
        makeCallReceiveObject(new Request.Builder()
                        .get()
                        .url(Constants.BASEURL.BASE + "races/" + Uri.encode(raceId) + "/info")
                        .build(),
                raceCallback, RaceInfo.class);
    }

    /**
     * Race info cannot be written remotely, so this answers onFailure(null, 0) at once; the
     * callback must be non-null here.
     */
    @Override
    public void postRaceInfo(String raceId, RaceInfo raceInfo, DefaultCallback callback) {
        // No se puede tocar nada
        callback.onFailure(null, 0);
    }

    @Override
    public void invalidateAnyCache() {
        try {
            // Empties the client's HTTP response cache. An IOException during eviction is
            // swallowed, so the call still returns normally.
            okHttpClient.cache().evictAll();
        } catch (IOException ex) {
            //No se puede hacer nada
        }
    }

    /**
     * No leader data is held on this side, so there is nothing to invalidate.
     */
    @Override
    public void invalidateLeaders() {
    }


    @Override
    public void getTrophies(String raceId, String userId, DefaultCallback<TrophyResponse> callback) {
        // Requests races/{raceId}/trophies/{userId} and maps the reply to TrophyResponse.
        makeCallReceiveObject(new Request.Builder()
                        .get()
                        .url(Constants.BASEURL.BASE + "races/" + Uri.encode(raceId) + "/trophies/" + Uri.encode(userId))
                        .build(),
                callback, TrophyResponse.class);
    }

    @Override
    public void getTrophiesBounced(String raceId, String userId, TrophyResponse trophyResponse) {
       // No se puede tocar nada
    }

    @Override
    public void invalidateTrophiesCache() {

    }
}
