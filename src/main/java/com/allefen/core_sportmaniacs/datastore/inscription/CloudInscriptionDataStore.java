/*
 * Sends the event inscription flow to the Sportmaniacs base URL: it fetches an event's form, posts
 * the filled fields for validation or a price, and posts them again to apply. Each call builds an
 * OkHttp request and passes it to the inherited makeCallReceiveObject, together with the caller's
 * callback and the response class to parse into, so results arrive through the callback rather
 * than as return values. Form fields travel as a multipart form built from a HashMap. The Gson
 * used for parsing carries custom deserializers for field dependencies and price forms.
 */
package com.allefen.core_sportmaniacs.datastore.inscription;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.deserializer.FieldDependencyDeserializer;
import com.allefen.core_sportmaniacs.model.deserializer.PriceFormDeserializer;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FieldDependency;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceForm;
import com.allefen.core_sportmaniacs.util.Constants;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CloudInscriptionDataStore extends GenericApiDaoImplAsync implements IInscriptionDataStore {

    public CloudInscriptionDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences sPref) {
        // gson.newBuilder() copies the injected Gson's settings, so the two type adapters apply
        // only to this store's parsing and the shared instance is not changed.
        super(CloudInscriptionDataStore.class, httpClient, gson.newBuilder()
                .registerTypeAdapter(FieldDependency.class, new FieldDependencyDeserializer())
                .registerTypeAdapter(PriceForm.class, new PriceFormDeserializer())
                .create(), sPref, Constants.BASEURL.BASE_SPORTMANIACS);
    }

    /**
     * The event id is percent-encoded so that spaces or slashes stay inside one path segment; for
     * example "a b/c" is sent as "a%20b%2Fc".
     */
    @Override
    public void getForm(String eventId, DefaultCallback<FormResponse> defaultCallback) {
        //Building the call
        makeCallReceiveObject(new Request.Builder()
                .get()
                .addHeader("x-client", "android-live")
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "services/inscription/form/" + Uri.encode(eventId))
                .build(), defaultCallback, FormResponse.class);
    }

    @Override
    public void validateForm(HashMap<String, String> params, DefaultCallback<PriceDataResponse> defaultCallback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // Every key in params becomes one form part. A null value is sent as an empty string
        // rather than dropped, so {"size": null} still posts a size part with no text. Part order
        // follows HashMap iteration and is not fixed.
        for (String key : params.keySet()) {
            String param = params.get(key);
            if (param == null) param = "";
            builder.addFormDataPart(key, param);
        }

        RequestBody body = builder.build();

        makeCallReceiveObject(new Request.Builder()
                .post(body)
                .addHeader("x-client", "android-live")
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "services/inscription/validation").build(), defaultCallback, PriceDataResponse.class);
    }

    /**
     * Posts to the same validation endpoint as the two-argument overload and adds the encoded
     * currentSelected as the current query parameter. The raw callback is still told to parse a
     * PriceDataResponse.
     */
    @Override
    public void validateForm(HashMap<String, String> params, String currentSelected, DefaultCallback defaultCallback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (String key : params.keySet()) {
            String param = params.get(key);
            if (param == null) param = "";
            builder.addFormDataPart(key, param);
        }

        RequestBody body = builder.build();

        makeCallReceiveObject(new Request.Builder()
                .post(body)
                .addHeader("x-client", "android-live")
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "services/inscription/validation" + "?current=" + Uri.encode(currentSelected)).build(), defaultCallback, PriceDataResponse.class);
    }

    @Override
    public void getPrice(HashMap<String, String> params, DefaultCallback<PriceDataResponse> defaultCallback) {
        // A price comes from the same validation request, so any change to validateForm also
        // changes pricing.
        validateForm(params, defaultCallback);
    }

    /**
     * The fields are built exactly as for validation. The post goes to inscription/ plus the
     * encoded event id, without the services/ prefix, and parses an ApplyResponse.
     */
    @Override
    public void applyForm(String eventId, HashMap<String, String> params, DefaultCallback<ApplyResponse> defaultCallback) {
        //Building the call
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (String key : params.keySet()) {
            String param = params.get(key);
            if (param == null) param = "";
            builder.addFormDataPart(key, param);
        }

        RequestBody body = builder.build();
        makeCallReceiveObject(new Request.Builder()
                .post(body)
                .addHeader("x-client", "android-live")
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "inscription/" + Uri.encode(eventId))
                .build(), defaultCallback, ApplyResponse.class);
    }
}
