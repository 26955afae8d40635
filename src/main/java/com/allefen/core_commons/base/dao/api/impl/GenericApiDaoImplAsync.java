/*
 * Sends asynchronous REST calls for one entity type through OkHttp and reports each outcome to a
 * DefaultCallback. Each public operation builds a Request from endpointUrl, adding the token
 * stored under "token" in SharedPreferences either as an access_token query parameter or as an
 * Authorization header. It then hands the request to a makeCall helper, which enqueues it and
 * decodes the body with Gson into one object or a list. Results arrive on OkHttp's background
 * callback threads. Transport errors are reported as code 504, and HTTP errors as the response
 * message and code.
 */
package com.allefen.core_commons.base.dao.api.impl;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.GenericApiDaoAsync;
import com.allefen.core_commons.base.model.LoopbackException;
import com.allefen.core_commons.base.utils.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GenericApiDaoImplAsync<T> implements GenericApiDaoAsync<T> {

    protected final OkHttpClient okHttpClient;
    protected final Gson gson;
    protected final HttpUrl endpointUrl;
    /**
     * Decode target for responses in get, find, post, put and patch.
     */
    private final Class tClass;
    /**
     * Holds the token, read under the key "token".
     */
    protected SharedPreferences sharedPreferences;

    public String addFilter = "?filter=";
    /**
     * Starts with "&", so it may only follow a URL that already has a query string.
     */
    public String addAccessToken = "&access_token=";
    /**
     * Starts with "?", for URLs that have no query string yet.
     */
    public String addAccessTokenNoFilter = "?access_token=";



    /**
     * Media type of the JSON bodies sent by patch, post and put.
     */
    protected String jsonType = "application/json; charset=utf-8";

    public GenericApiDaoImplAsync(Class tClass, OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences, String uri) {
        this.tClass = tClass;
        this.okHttpClient = okHttpClient;
        this.gson = gson;
        // The URL is built by string concatenation; HttpUrl.parse returns null if the result is
        // not a valid http or https URL.
        this.endpointUrl = HttpUrl.parse(uri + Utils.getEndpointPath(tClass));

        this.sharedPreferences = sharedPreferences;

    }

    /**
     * Forwards the message and status code carried in a parsed error payload.
     */
    private void responseStatusCodeHandler(LoopbackException loopbackException, DefaultCallback callback) {
        callback.onFailure(loopbackException.getError().getMessage(), loopbackException.getError().getStatusCode());

    }

    @Override
    public void delete(String id, DefaultCallback callback) {

    }

    @Override
    public void get(String id, DefaultCallback<T> callback) {
        HttpUrl url;
        // The token is appended only when the key exists; for id "42" this gives
        // endpointUrl/42?access_token=<token>, otherwise just endpointUrl/42.
        if (sharedPreferences.contains("token")) {
            url = HttpUrl.parse(endpointUrl + "/" + id + addAccessTokenNoFilter + sharedPreferences.getString("token", ""));
        }else {
            url = HttpUrl.parse(endpointUrl + "/" + id);
        }
        Request req = new Request.Builder()
                .get()
                .url(url)
                .build();

        makeCallReceiveObject(req, callback, tClass);
    }

    @Override
    public void get(DefaultCallback<ArrayList<T>> callback) {

    }

    @Override
    public void find(String filter, DefaultCallback<ArrayList<T>> callback) {
        // The filter is appended directly after the endpoint, so it must begin the query itself,
        // e.g. "?filter={...}" yields ...?filter={...}&access_token=<token>. A missing token
        // yields an empty access_token value.
        HttpUrl url = HttpUrl.parse(endpointUrl + filter + addAccessToken + sharedPreferences.getString("token", ""));
        Request req = new Request.Builder()
                .get()
                .url(url)
                .build();
        // Logs the URL without the token part.
        Log.e(GenericApiDaoImplAsync.class.toString(), endpointUrl + filter);

        makeCallReceiveArray(req, callback, tClass);
    }

    @Override
    public void patch(T t, DefaultCallback<T> callback) {

    }

    @Override
    public void patch(String id, T t, DefaultCallback<T> callback) {
        // Serializes with a new default Gson instance, not the injected gson, so adapters
        // registered on the field do not apply to this body.
        String json = new Gson().toJson(t);
        RequestBody body = RequestBody.create(MediaType.parse(jsonType), json);

        // The raw token is the whole header value, with no scheme prefix; an empty string is sent
        // if none is stored.
        Request req = new Request.Builder()
                .header("Authorization", sharedPreferences.getString("token", ""))
                .patch(body)
                .url(endpointUrl + "/" + id)
                .build();
        makeCallReceiveObject(req, callback, tClass);

    }

    @Override
    public void count(DefaultCallback<Integer> callback) {

    }

    @Override
    public void post(T t, DefaultCallback<T> callback) {
        Request req = new Request.Builder()
                .header("Authorization", sharedPreferences.getString("token", ""))
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(t)))
                .url(endpointUrl)
                .build();
        makeCallReceiveObject(req, callback, tClass);
    }

    @Override
    public void put(String id, T t, DefaultCallback<T> callback) {
        String json = gson.toJson(t);
        RequestBody body = RequestBody.create(MediaType.parse(jsonType), json);

        Request req = new Request.Builder()
                .header("Authorization", sharedPreferences.getString("token", ""))
                .put(body)
                .url(endpointUrl + "/" + id)
                .build();
        makeCallReceiveObject(req, callback, tClass);
    }

    @Override
    public void get(String id, String parentId ,DefaultCallback<T> callback) {
        // parentId and id are joined with no separator, so one of them must carry the slash:
        // parentId "7/items/" and id "3" give endpointUrl/7/items/3?access_token=<token>. The
        // token is appended even when none is stored.
        HttpUrl url = HttpUrl.parse(endpointUrl + "/" + parentId + id + addAccessTokenNoFilter + sharedPreferences.getString("token", ""));
        Request req = new Request.Builder()
                .get()
                .url(url)
                .build();

        makeCallReceiveObject(req, callback, tClass);

    }


    /**
     * Reports success with an empty string whatever the body holds; the body is read only so it
     * can be logged.
     */
    protected void makeCallReceiveNull(Request request, DefaultCallback callback) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every IOException, not only timeouts, is mapped to 504.
                callback.onFailure(e.getMessage(), 504);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("response", response.body().string());
                if (response.isSuccessful()) {
                    callback.onSuccess("");
                } else {
                    callback.onFailure(response.message(), response.code());
                }
            }
        });
    }

    /**
     * receive object given custom timeout
     *
     * @param type extends Object
     * @param timeout set in milis
     */
    protected void makeCallReceiveObject(Request request, final DefaultCallback callback, final Class type, int timeout) {
        // newBuilder keeps the base client's connection pool and dispatcher and overrides only the
        // read timeout for this call.
        OkHttpClient newOkHttpClient = this.okHttpClient.newBuilder()
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        makeCallReceiveObject(newOkHttpClient, request, callback, type);
    }

    /**
     * receive object
     *
     * @param type extends Object
     */
    protected void makeCallReceiveObject(Request request, final DefaultCallback callback, final Class type) {
        makeCallReceiveObject(this.okHttpClient, request, callback, type);
    }

    /**
     * receive object of a parameterized type
     */
    protected void makeCallReceiveObject(Request request, final DefaultCallback callback, final Type type) {
        // Takes a Type, for example one from a Gson TypeToken, so that generic results such as
        // lists keep their element type.
        makeCallReceiveObject(this.okHttpClient, request, callback, type);
    }

    /**
     * Shared worker behind each public makeCallReceiveObject overload; the client is passed in so
     * the timeout overload can supply its own.
     */
    private void makeCallReceiveObject(OkHttpClient okHttpClient, Request request, DefaultCallback callback, final Type type) {
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage(), 504);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody;
                try {
                    // The body is read in full before the status check so that it can be logged.
                    // If reading throws, for example because the body is null, the HTTP message
                    // and code are reported instead.
                    responseBody = response.body().string();
                    Log.e("response", responseBody);
                }catch (Exception e){
                    callback.onFailure(response.message(), response.code());
                    return;
                }

                if (response.isSuccessful()) {
                    // A null type means the caller wants only the outcome, so success carries
                    // null.
                    if (type != null) {
                        try {
                            callback.onSuccess(gson.fromJson(responseBody, type));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse errors use code -1, which keeps them apart from HTTP codes and
                            // from the 504 transport code.
                            callback.onFailure("Error " + e.getMessage(), -1);
                        }
                    } else {
                        callback.onSuccess(null);
                    }

                } else {
                    callback.onFailure(response.message(), response.code());
                }
            }
        });
    }

    protected void makeCallReceiveArray(Request request, final DefaultCallback callback, final Class type) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage(), 504);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        // The body is streamed rather than read into a string, and it must be a
                        // top-level JSON array, because getAsJsonArray throws otherwise.
                        Reader responseStream = responseBody.charStream();
                        JsonArray napsterTagArray = new JsonParser().parse(responseStream).getAsJsonArray();
                        ArrayList jsonObjectArrayList = new ArrayList<>();

                        for (int i = 0; i < napsterTagArray.size(); i++) {
                            // Each element is decoded on its own because a raw Class cannot
                            // describe the list's element type.
                            jsonObjectArrayList.add(gson.fromJson(napsterTagArray.get(i), type));
                        }
                        callback.onSuccess(jsonObjectArrayList);
                    } else {
                        // With a null body only a warning is logged and the callback is not
                        // invoked.
                        Log.w(GenericApiDaoImpl.class.toString(), "No response body found for api call:" + endpointUrl);
                    }
                } else {
                    LoopbackException responseError = null;
                    try {
                        // An error body in the Loopback format is parsed to get its own message
                        // and status; any parse failure is printed and falls through to the
                        // generic branch.
                        responseError = new Gson().fromJson(response.body().string(), LoopbackException.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both the wrapper and its error object must be present before the payload's
                    // values are used.
                    if (responseError != null && responseError.getError() != null) {
                        responseStatusCodeHandler(responseError, callback);
                    } else {
                        callback.onFailure(response.message(), response.code());
                    }
                }
            }
        });
    }



    @Override
    public void getBitmap(String url, DefaultCallback<Bitmap> callback) {
        // The URL is used as given, with no endpoint prefix and no token.
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("Tag", "error" + e.getMessage());
                // Failures here use code 0, unlike the 504 used by the other calls.
                callback.onFailure(e.getMessage(), 0);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                InputStream inputStream = response.body().byteStream();
                // The HTTP status is not checked, and decodeStream returns null for data it cannot
                // decode, so onSuccess may receive null.
                Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
                callback.onSuccess(bitmap);
            }
        });
    }

}
