/*
 * Serves athlete data from the remote API over OkHttp as the network side of IAthleteDataStore.
 * Each method builds a URL under Constants.BASEURL.BASE from Uri.encode'd ids and, in most cases,
 * passes the request to inherited helpers that deliver the result to the DefaultCallback. The
 * multiEvent flag chooses the "/full" endpoints. getTimes and getRanking enqueue their own calls
 * so they can unwrap an AthleteResponse and pass on one map from it. The Bounced and invalidate
 * methods do nothing here, and postAthletes echoes its input without sending a request.
 */
package com.allefen.core_copernico.datastore.athlete;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthleteResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Time;
import com.allefen.core_copernico.util.Constants;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudAthleteDataStore extends GenericApiDaoImplAsync<Athlete> implements IAthleteDataStore {

    /**
     * Set once in the constructor. It adds "/full" to getAthlete, and "/full/{event}" to getTimes
     * and getRanking when an event is given.
     */
    private boolean multiEvent;

    public CloudAthleteDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences, boolean multiEvent) {
        super(Athlete.class, okHttpClient, gson, sharedPreferences, Constants.BASEURL.BASE);
        this.multiEvent = multiEvent;
    }

    @Override
    public void getAthleteBounced(String raceId, String athleteId, Athlete athlete) {
    }

    @Override
    public void getAthlete(String raceId, String athleteId, final DefaultCallback<Athlete> callback) {
        Request.Builder builder = new Request.Builder().get();
        if (multiEvent) {
            // With multiEvent, raceId "r1" and athleteId "42" give BASE +
            // "races/r1/athlete/42/full". Uri.encode escapes reserved characters, so an id
            // containing "/" becomes %2F and stays one path segment.
            builder.url(Constants.BASEURL.BASE +
                    "races/" + Uri.encode(raceId) +
                    "/athlete/" + Uri.encode(athleteId) + "/full");
        } else {
            builder.url(Constants.BASEURL.BASE +
                    "races/" + Uri.encode(raceId) +
                    "/athlete/" + Uri.encode(athleteId));
        }
        Request request = builder.build();
        makeCallReceiveObject(request, callback, Athlete.class);
    }

    @Override
    public void getAthleteDistanceByChip(String raceId, String chip, final DefaultCallback<AthleteDistance> callback) {
        Request.Builder builder = new Request.Builder().get();
        builder.url(Constants.BASEURL.BASE +
                "races/" + Uri.encode(raceId) +
                "/athletes/byChip/" + Uri.encode(chip) + "/distance");
        Request request = builder.build();
        makeCallReceiveObject(request, callback, AthleteDistance.class);
    }

    @Override
    public void getAthleteCardBounced(String athleteId, String raceId, AthleteCardResponse athlete) {
    }

    @Override
    public void getAthleteCard(String athleteId, String raceId, final DefaultCallback<AthleteCardResponse> callback) {
        Request.Builder builder = new Request.Builder().get();
        builder.url(Constants.BASEURL.BASE +
                "races/" + Uri.encode(raceId) +
                "/athlete/" + Uri.encode(athleteId) + "/card");
        Request request = builder.build();
        makeCallReceiveObject(request, callback, AthleteCardResponse.class);
    }

    @Override
    public void getAthletes(String raceId, final DefaultCallback<AthletesResponse> callback) {
        Request.Builder builder = new Request.Builder().get();
        builder.url(Constants.BASEURL.BASE +
                "races/" + Uri.encode(raceId) +
                "/athletes/list");
        Request request = builder.build();
        makeCallReceiveObject(request, callback, AthletesResponse.class);
    }

    @Override
    public void getAthletes(String raceId, String filter, final DefaultCallback<AthletesResponse> callback) {
        getAthletes(raceId, callback);
    }

    @Override
    public void postAthletes(String raceId, AthletesResponse clasification, DefaultCallback callback) {
        // Sends no request: the given object goes straight to onSuccess on the calling thread.
        callback.onSuccess(clasification);
    }

    @Override
    public void postEmergency(String raceId, String athleteId, Location location, DefaultCallback<String> callback) {
        // The body is the Location serialized by Gson, with the inherited jsonType media type. The
        // reply goes through the helper that takes no response class.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(location)))
                .url(Constants.BASEURL.BASE +
                        "races/" + Uri.encode(raceId) +
                        "/athlete/" + Uri.encode(athleteId) + "/emergency")
                .build();
        makeCallReceiveNull(request, callback);
    }

    @Override
    public void postRetired(String raceId, String athleteId, DefaultCallback<String> callback) {
        // OkHttp requires a body for POST, so an empty byte array with no media type is sent.
        Request request = new Request.Builder()
                .post(RequestBody.create(null, new byte[0]))
                .url(Constants.BASEURL.BASE +
                        "races/" + Uri.encode(raceId) +
                        "/athlete/" + Uri.encode(athleteId) + "/retired")
                .build();
        makeCallReceiveNull(request, callback);
    }

    @Override
    public void invalidateAthletes() {
    }

    @Override
    public void invalidateAthlete(String raceId, String athleteId) {

    }

    @Override
    public void getInscriptionAthletes(String raceId, String userId, DefaultCallback<AthletesResponse> callback) {
        // userId goes in the query string. Uri.encode escapes "&" and "=", so a value cannot add
        // further parameters.
        makeCallReceiveObject(new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE + "races/" + Uri.encode(raceId) + "/select?userId=" + Uri.encode(userId))
                .build(), callback, AthletesResponse.class);
    }

    @Override
    public void getInscriptionAthleteBirthday(String raceId, String dorsal, String birthdayISO, DefaultCallback<AthletesResponse> callback) {
        // Selects the inscription by birthday (an ISO string) together with dorsal, both sent as
        // encoded query parameters.
        makeCallReceiveObject(new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE + "races/" + Uri.encode(raceId) + "/select?birthday=" + Uri.encode(birthdayISO) + "&dorsal=" + Uri.encode(dorsal))
                .build(), callback, AthletesResponse.class);
    }

    @Override
    public void getInscriptionAthleteId(String raceId, DataAthlete athlete, DefaultCallback<AthleteIdResponse> callback) {
        // POSTs the DataAthlete as JSON to search-athlete and expects an AthleteIdResponse in
        // reply.
        makeCallReceiveObject(new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(athlete)))
                .url(Constants.BASEURL.BASE + "races/" + Uri.encode(raceId) + "/search-athlete")
                .build(), callback, AthleteIdResponse.class);
    }

    @Override
    public void postAthlete(String athleteId, String userId, String raceId, DefaultCallback<AthletePostResponse> callback) {
        // jsonObject is assigned before the puts. The keys are literals, so put does not throw
        // here, and a null athleteId or userId just leaves that field out of the JSON.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("athleteId", athleteId);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        makeCallReceiveObject(new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), jsonObject.toString()))
                .url(Constants.BASEURL.BASE + "races/" + Uri.encode(raceId) + "/select")
                .build(), callback, AthletePostResponse.class);
    }

    @Override
    public void getTimes(String raceId, String athleteId, final String event, final DefaultCallback<HashMap<String, Time>> defaultCallback) {
        Request.Builder builder = new Request.Builder().get();
        // Takes the per-event URL only when both hold. With multiEvent on but a null event, the
        // plain athlete URL is used, the same as single-event mode.
        if (multiEvent && event != null) {
            builder.url(Constants.BASEURL.BASE +
                    "races/" + Uri.encode(raceId) +
                    "/athlete/" + Uri.encode(athleteId) + "/full/" + Uri.encode(event));
        } else {
            builder.url(Constants.BASEURL.BASE +
                    "races/" + Uri.encode(raceId) +
                    "/athlete/" + Uri.encode(athleteId));
        }
        Request request = builder.build();
        // Unlike the other calls, this parses the reply itself so it can deliver only the times
        // map instead of the whole response.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures report the IOException message with code -1.
                defaultCallback.onFailure(e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Every HTTP status reaches this point. A body Gson cannot parse, or one that
                    // has no data, ends in onFailure with code -1.
                    String responseString = response.body().string();
                    AthleteResponse athleteResponse = gson.fromJson(responseString, AthleteResponse.class);
                    if (athleteResponse != null && athleteResponse.getData() != null) {
                        DataAthlete dataAthlete = athleteResponse.getData();
                        // Flatten event, so times contains only those from that event
                        dataAthlete.flattenEvent(event);
                        defaultCallback.onSuccess(dataAthlete.getTimes());
                    } else {
                        // The throw is caught just below, so a missing body and a parse error both
                        // follow the same failure path.
                        throw new Exception("Error, no response");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    defaultCallback.onFailure(e.getMessage(), -1);
                }
            }
        });
    }

    @Override
    public void getRanking(String raceId, String athleteId, String event, final DefaultCallback<HashMap<String, Ranking>> defaultCallback) {
        Request.Builder builder = new Request.Builder().get();
        if (multiEvent && event != null) {
            builder.url(Constants.BASEURL.BASE +
                    "races/" + Uri.encode(raceId) +
                    "/athlete/" + Uri.encode(athleteId) + "/full/" + Uri.encode(event));
        } else {
            builder.url(Constants.BASEURL.BASE +
                    "races/" + Uri.encode(raceId) +
                    "/athlete/" + Uri.encode(athleteId));
        }
        Request request = builder.build();
        // Same request and parsing as getTimes, but it delivers getRankings() after the event is
        // flattened.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                defaultCallback.onFailure(e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseString = response.body().string();
                    AthleteResponse athleteResponse = gson.fromJson(responseString, AthleteResponse.class);
                    if (athleteResponse != null && athleteResponse.getData() != null) {
                        DataAthlete dataAthlete = athleteResponse.getData();
                        // Flatten event, so rankings contains only those from that event
                        dataAthlete.flattenEvent(event);
                        defaultCallback.onSuccess(dataAthlete.getRankings());
                    } else {
                        throw new Exception("Error, no response");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    defaultCallback.onFailure(e.getMessage(), -1);
                }
            }
        });
    }

    @Override
    public void postLocation(String athleteId, String raceId, Location location, DefaultCallback<Boolean> callback) {
        String reqString = gson.toJson(location);
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), reqString))
                .url(Constants.BASEURL.BASE + "races/" + Uri.encode(raceId) + "/athlete/" + Uri.encode(athleteId) + "/location")
                .build();
        makeCallReceiveObject(request, callback, Boolean.class);
    }

    @Override
    public void getLocation(String athleteId, String raceId, DefaultCallback<Location> callback) {
        // Reads from the same location path that postLocation writes to and parses the reply into
        // a Location.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE + "races/" + Uri.encode(raceId) + "/athlete/" + Uri.encode(athleteId) + "/location")
                .build();
        makeCallReceiveObject(request, callback, Location.class);
    }

    @Override
    public void getBitmapBounced(String url, Bitmap bitmap, DefaultCallback callback) {
        // Bitmaps are not handled here, so this always replies onFailure(null, 0).
        callback.onFailure(null, 0);
    }
}
