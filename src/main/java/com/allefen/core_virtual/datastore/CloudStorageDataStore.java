/*
 * Builds HTTP requests for one remote storage, identified by a base URL plus storage id, and hands
 * them to an asynchronous API helper that parses the reply with Gson. Subclasses read entries with
 * a query string, add an object as a JSON body, or delete an entry by key; results arrive through
 * the caller's callback.
 */
package com.allefen.core_virtual.datastore;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_virtual.model.inscription.CVAddStorageResponse;
import com.allefen.core_virtual.model.inscription.CVDelStorageResponse;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class CloudStorageDataStore {

    private final String baseUrl;
    private final String storageId;

    private final Api api;
    private final String jsonType = "application/json; charset=utf-8";
    private Gson gson;

    /**
     * Both overrides only delegate to the base implementation, so the store can send a request and
     * pick the response type for each call.
     */
    private static class Api extends GenericApiDaoImplAsync {

        Api(Class clazz, OkHttpClient httpClient, Gson gson, SharedPreferences sharedPreferences, String baseUrl) {
            super(clazz, httpClient, gson, sharedPreferences, baseUrl);
        }

        @Override
        public void makeCallReceiveObject(Request request, DefaultCallback callback, Class c) {
            super.makeCallReceiveObject(request, callback, c);
        }

        @Override
        public void makeCallReceiveObject(Request request, DefaultCallback callback, Type type) {
            super.makeCallReceiveObject(request, callback, type);
        }
    }

    public CloudStorageDataStore(@NonNull String baseUrl, @NonNull String storageId, OkHttpClient httpClient, Gson gson){
        this.baseUrl = baseUrl;
        this.storageId = storageId;
        this.gson = gson;
        // The helper gets an empty base URL because every method here builds the full request URL
        // itself.
        api = new Api(Object.class, httpClient, gson, null, "");
    }

    protected <T> void get(@NonNull String query, @NonNull Class<T> _class, @NonNull DefaultCallback<CVGetStorageResponse<T>> callback){
        get("", query, _class, callback);
    }

    /**
     * The path and query are appended after the storage id with no separator added between baseUrl
     * and storageId; for base B, id S, empty path and query q the URL is BS/?q.
     */
    protected <T> void get(@NonNull String path, @NonNull String query, @NonNull Class<T> _class,  @NonNull DefaultCallback<CVGetStorageResponse<T>> callback){
        String url = baseUrl+storageId+path+"/?"+query;
        Request r = new Request.Builder().get().url(url).build();
        CVGetStorageResponse<T> x = new CVGetStorageResponse<>();
        // The empty instance only supplies its class, so Gson gets CVGetStorageResponse
        // parameterized with _class and can build items as T rather than as generic maps.
        api.makeCallReceiveObject(r, callback, TypeToken.getParameterized(x.getClass(), _class).getType());
    }

    /**
     * The object is serialized with the shared Gson instance and sent as a UTF-8 JSON body to
     * base/storageId.
     */
    protected <T> void post(@NonNull T object,  @NonNull DefaultCallback<CVAddStorageResponse> callback){
        String url = baseUrl + "/" + storageId;
        Request r = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(object)))
                .url(url).build();
        api.makeCallReceiveObject(r, callback, CVAddStorageResponse.class);
    }

    protected <T> void delete(@NonNull String key, @NonNull DefaultCallback<CVDelStorageResponse> callback){
        // The key becomes the last path segment, giving base/storageId/key.
        String url = baseUrl + "/" + storageId +"/" + key;
        Request r = new Request.Builder()
                .delete()
                .url(url).build();
        api.makeCallReceiveObject(r, callback, CVDelStorageResponse.class);
    }
}
