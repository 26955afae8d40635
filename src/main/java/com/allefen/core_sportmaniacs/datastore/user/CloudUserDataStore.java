/*
 * Sends user account operations to the server as JSON over OkHttp: login, registration, profile
 * update, photo uploads, password recovery and change, and token validation. Each of these
 * serializes its credentials object with Gson into the request body and adds the access token as
 * an authorization header where one is passed. It then hands the request to makeCallReceiveObject,
 * which runs it asynchronously and reports to the callback. Methods about the logged user, leads,
 * athlete prompts and action binding fail at once with a null message and code 0, and the bounced
 * and clear methods have empty bodies.
 */
package com.allefen.core_sportmaniacs.datastore.user;

import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordResponse;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.PhotoUserCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RecoveryPasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.TokenCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.UpdateCredentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.util.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CloudUserDataStore implements IUserDataStore {
    private Gson gson;
    private OkHttpClient okHttpClient;
    /**
     * Media type used for every request body sent by this class.
     */
    private final String jsonType = "application/json; charset=utf-8";

    public CloudUserDataStore(OkHttpClient okHttpClient, Gson gson) {
        this.gson = gson;
        this.okHttpClient = okHttpClient;
    }

    @Override
    public void getLoggedUser(DefaultCallback<User> defaultCallback) {
        // There is no remote lookup for the logged user; the failure uses the same null message
        // and code 0 as the other methods this class does not serve.
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void clearLoggedUserAndPreferences() {

    }

    @Override
    public void dontAskForLeads(String raceName, DefaultCallback<Boolean> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void askedForLeads(String raceName, DefaultCallback<Boolean> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void login(Credentials credentials, DefaultCallback<ResponseLogin> defaultCallback) {
        // Login carries no authorization header, so the server receives only the credentials in
        // the JSON body.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(credentials)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "user/login")
                .build();
        makeCallReceiveObject(request, defaultCallback, ResponseLogin.class);
    }

    @Override
    public void loginBounced(Credentials credentials, ResponseLogin responseLogin) {

    }

    @Override
    public void register(RegisterCredentials credentials,
                         String lang,
                         DefaultCallback<ResponseLogin> defaultCallback) {
        // The lang value is appended without encoding, unlike recoveryPassword, which passes it
        // through Uri.encode.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(credentials)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "user" + "?lang=" + lang
                )
                .build();
        makeCallReceiveObject(request, defaultCallback, ResponseLogin.class);
    }

    @Override
    public void updateUser(UpdateCredentials credentials,
                           DefaultCallback<ResponseLogin> defaultCallback,
                           String accessToken) {
        // Update uses PUT, and the access token goes into the authorization header exactly as
        // passed, with no scheme prefix added.
        Request request = new Request.Builder()
                .put(RequestBody.create(MediaType.parse(jsonType), gson.toJson(credentials)))
                .addHeader("authorization", accessToken)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "user/")
                .build();
        makeCallReceiveObject(request, defaultCallback, ResponseLogin.class);
    }

    @Override
    public void saveProfileImage(PhotoUserCredentials credentials,
                                 DefaultCallback<ResponseSavePhoto> defaultCallback,
                                 String accessToken) {
        // Profile and race photos both post to the userphotos endpoint; only the serialized
        // credentials type tells them apart.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(credentials)))
                .addHeader("authorization", accessToken)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "userphotos")
                .build();
        makeCallReceiveObject(request, defaultCallback, ResponseSavePhoto.class);
    }

    @Override
    public void saveProfileImageBounce(PhotoUserCredentials credentials,
                                       String accessToken, ResponseSavePhoto entity) {

    }

    @Override
    public void saveRaceImage(RacePhotoCredentials credentials,
                              DefaultCallback<ResponseSavePhoto> defaultCallback,
                              String accessToken) {
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(credentials)))
                .addHeader("authorization", accessToken)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "userphotos")
                .build();
        makeCallReceiveObject(request, defaultCallback, ResponseSavePhoto.class);
    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials credentials, String lang,
                                 DefaultCallback<ResponseSavePhoto> defaultCallback) {
        // Uri.encode escapes the language, so a value such as "es ES" is sent as "es%20ES"; the
        // reply is decoded as ResponseSavePhoto.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(credentials)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "services/user/recoveryPassword" + "?lang=" + Uri.encode(lang))
                .build();
        makeCallReceiveObject(request, defaultCallback, ResponseSavePhoto.class);
    }

    @Override
    public void validateToken(TokenCredentials credentials,
                              DefaultCallback<ResponseLogin>
                                      defaultCallback) {
        // The token travels in the JSON body rather than in a header, so no access token parameter
        // is needed.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(credentials)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "services/user/validateToken")
                .build();
        makeCallReceiveObject(request, defaultCallback, ResponseLogin.class);
    }

    @Override
    public void changePassword(ChangePasswordCredentials credentials,
                               DefaultCallback<ChangePasswordResponse> defaultCallback,
                               String accessToken) {
        // Decoded as ChangePasswordResponse; the caller's token authorizes the change through the
        // header.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(credentials)))
                .addHeader("authorization", accessToken)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "services/user/changePassword")
                .build();
        makeCallReceiveObject(request, defaultCallback, ChangePasswordResponse.class);
    }

    @Override
    public void shouldAskForAthlete(String raceName,
                                    DefaultCallback<Boolean> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }


    @Override
    public void askedForAthlete(String raceName, boolean isAthlete,
                                DefaultCallback<Boolean> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void askedAsAthlete(String raceName,
                               DefaultCallback<Boolean> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void actionBindingSelected(DefaultCallback<String> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void actionBindingPicked(String actionBinding,
                                    DefaultCallback<Boolean> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    /**
     * Enqueues the call so it runs off the calling thread, and OkHttp invokes the callback methods
     * below on its own background thread, so callback code runs there, not on the caller's thread.
     * The raw DefaultCallback and Class types let one helper serve every response type.
     */
    protected void makeCallReceiveObject(final Request request, final DefaultCallback callback, final Class model) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as timeouts or no connection arrive with the exception
                // message and code 504, the same code an HTTP 504 reply would carry.
                callback.onFailure(e.getMessage(), 504);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status check, so error replies are consumed
                // too; ResponseBody.string() also closes the body.
                String stringResponse = response.body().string();
                if (response.isSuccessful()) {
                    // A null model skips parsing and succeeds with null.
                    if (model != null) {
                        try {
                            callback.onSuccess(gson.fromJson(stringResponse, model));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Decoding errors arrive as code -1 with an "Error " prefix, for
                            // example "Error " followed by Gson's message for malformed JSON.
                            callback.onFailure("Error " + e.getMessage(), -1);
                        }
                    } else {
                        callback.onSuccess(null);
                    }
                } else {
                    // Replies outside 200 to 299 report the HTTP status text and code, for example
                    // 401 with its reason phrase.
                    callback.onFailure(response.message(), response.code());
                }
            }
        });
    }
}
