/*
 * Sends subscription requests for races to the endpoints under Constants.BASEURL.BASE. Most
 * requests go through the inherited makeCallReceiveObject with a target class. getSubscription
 * enqueues its own OkHttp call instead, so it can call flattenEvent(event) on each parsed athlete
 * before the callback sees the result. Adding and removing an athlete both send the same JSON
 * body: athlete, token, type "android", lang and app_name. deleteSubscription makes no request and
 * only reports failure.
 */
package com.allefen.core_copernico.datastore.subscription;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.util.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSubscriptionDataStore extends GenericApiDaoImplAsync<SubscriptionResponse> implements ISubscriptionDataStore {

    /**
     * This reference to Gson is used for the manual parsing in getSubscription.
     */
    private Gson gson;

    public CloudSubscriptionDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        super(SubscriptionResponse.class, okHttpClient, gson, sharedPreferences, Constants.BASEURL.BASE);
        this.gson = gson;
    }

    @Override
    public void getSubscription(final String event, String timing, String code, final DefaultCallback<SubscriptionResponse> callback) {
        // The path is built from event and code, so event "E1" and code "ab" give BASE +
        // "races/E1/subscription/ab".
        Request request = new Request.Builder()
                .get().url(Constants.BASEURL.BASE + "races/"
                        + Uri.encode(event) + "/subscription/"
                        + Uri.encode(code)).build();
        // enqueue returns at once. OkHttp calls back on one of its own background threads, so the
        // DefaultCallback runs there as well.
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures, such as no connection or a timeout, reach the caller as the
                // exception message with code -1.
                callback.onFailure(e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads and closes the body, so it can only be called once per
                    // response.
                    String responseBody = response.body().string();
                    // Gson returns null for an empty body, which is why both the result and its
                    // data list are checked before flattening.
                    SubscriptionResponse subscriptionResponse = gson.fromJson(responseBody, SubscriptionResponse.class);
                    if (subscriptionResponse != null && subscriptionResponse.getData() != null) {
                        for (int i = 0; i < subscriptionResponse.getData().size(); i++) {
                            // Each athlete entry is flattened with the event of this request,
                            // which the callback captures as a final parameter.
                            subscriptionResponse.getData().get(i).flattenEvent(event);
                        }
                    }
                    callback.onSuccess(subscriptionResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(e.getMessage(), -1);
                }
            }
        });
    }

    @Override
    public void postSubscription(String event, DefaultCallback<SubscriptionPostResponse> callback) {
        // OkHttp requires a body for POST, so an empty byte array with no media type is sent.
        Request request = new Request.Builder()
                .post(RequestBody.create(null, new byte[0])).url(Constants.BASEURL.BASE + "races/"
                        + Uri.encode(event) + "/subscription").build();
        makeCallReceiveObject(request, callback, SubscriptionPostResponse.class);
    }

    @Override
    public void putAthleteToSubscription(String event, String timing, String athlete, String token, String appName, String lang, DefaultCallback<SubscriptionResponse> callback) {
        // If a value is null, Android's JSONObject.put drops that key, so the body then omits that
        // field.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("athlete", athlete);
            jsonObject.put("token", token);
            jsonObject.put("type", "android");
            jsonObject.put("lang", lang);
            jsonObject.put("app_name", appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // jsonType comes from the base class. The JSON is sent with PUT to
        // "races/{event}/subscription/{timing}", with both segments encoded.
        Request request = new Request.Builder()
                .put(RequestBody.create(MediaType.parse(jsonType), jsonObject.toString())).url(Constants.BASEURL.BASE + "races/"
                        + Uri.encode(event) + "/subscription/"
                        + Uri.encode(timing)).build();
        makeCallReceiveObject(request, callback, SubscriptionResponse.class);
    }

    @Override
    public void putAthleteToSubscriptionBounded(String event, String timing, String athlete, String token, String lang, SubscriptionResponse subscription, DefaultCallback callback) {

    }

    @Override
    public void deleteSubscription(String event, String timing, DefaultCallback<SubscriptionResponse> callback) {
        if (callback != null) {
            // No request is made; the caller only receives onFailure(null, 0), if a callback was
            // given.
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void deleteAthleteFromSubscription(String event, String timing, String athlete, String token, String appName, String lang, DefaultCallback<SubscriptionResponse> callback) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("athlete", athlete);
            jsonObject.put("token", token);
            jsonObject.put("type", "android");
            jsonObject.put("lang", lang);
            jsonObject.put("app_name", appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other paths, event, timing and athlete are joined as they are, so they must
        // already be path-safe. Event "E1", timing "T1" and athlete "A7" give
        // "races/E1/subscription/T1/A7", with the JSON body sent along with the DELETE.
        Request request = new Request.Builder()
                .delete(RequestBody.create(MediaType.parse(jsonType), jsonObject.toString())).url(Constants.BASEURL.BASE + "races/"
                        + event + "/subscription/"
                        + timing + "/" + athlete).build();
        makeCallReceiveObject(request, callback, SubscriptionResponse.class);
    }

    @Override
    public void postSubscription(String event, String athleteId, String timing, SubscriptionResponse subscriptionResponse, DefaultCallback callback) {

    }

    @Override
    public void invalidateCache() {

    }
}
