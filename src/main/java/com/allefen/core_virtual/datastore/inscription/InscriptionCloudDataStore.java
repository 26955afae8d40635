/*
 * Turns a map of inscription fields into a URL query and sends it, with the percent-encoded race
 * id as the path, through the inherited storage lookup, whose callback gets CVInscription items;
 * the bounced lookup does nothing.
 */
package com.allefen.core_virtual.datastore.inscription;

import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.datastore.CloudStorageDataStore;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Looks up the inscriptions of a race in the inscription storage: the items of the race whose
 * fields match the ones given.
 */
public class InscriptionCloudDataStore extends CloudStorageDataStore implements InscriptionDataStore {

    /**
     * Passed to the base constructor as the storage this store reads.
     */
    private static final String STORAGE_ID = "inscriptions";

    public InscriptionCloudDataStore(String baseUrl, OkHttpClient httpClient, Gson gson) {
        super(baseUrl, STORAGE_ID, httpClient, gson);
    }

    @Override
    public void get(String id, HashMap<String, String> data, final DefaultCallback<CVGetStorageResponse<CVInscription>> callback) {
        // A null map gives an empty query; pairs are joined with "&" in HashMap order, so
        // {document=48123456K} gives document=48123456K.
        StringBuilder query = new StringBuilder();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (query.length() > 0) {
                    query.append("&");
                }
                // Uri.encode escapes "&" and "=" inside keys and values so they cannot split
                // pairs; a null value is sent as an empty one.
                query.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
            }
        }
        get("/" + Uri.encode(id), query.toString(), CVInscription.class, callback);
    }

    /**
     * Leaves the response untouched.
     */
    @Override
    public void getBounced(String id, HashMap<String, String> data, CVGetStorageResponse<CVInscription> response) {
        // the storage is only read from the app
    }
}
