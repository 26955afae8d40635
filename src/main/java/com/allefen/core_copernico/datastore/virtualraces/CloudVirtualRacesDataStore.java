/*
 * Talks to the remote virtual-races HTTP service: each method builds an OkHttp request whose URL
 * is the virtual base URL plus "virtual-races/" and URI-encoded path segments, then passes it to
 * the inherited makeCallReceiveObject with the class to parse the reply into and the caller's
 * callback. Race and training uploads send their content gzip-compressed through fillPost.
 * Training calls identify the user with getTrainingParam, which takes the first non-empty
 * identifier in the inscription and otherwise a per-device id kept in the inherited
 * SharedPreferences. An empty category id is sent as the placeholder segment "_".
 */
package com.allefen.core_copernico.datastore.virtualraces;

import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.UploadRaceResponse;
import com.allefen.core_copernico.model.UploadRaceStatus;
import com.allefen.core_copernico.model.UploadTrainingResponse;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.util.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudVirtualRacesDataStore extends GenericApiDaoImplAsync<String> implements IVirtualRacesDataStore {

    /**
     * Passes String.class and the virtual base URL to the superclass; gson, sharedPreferences and
     * jsonType used below are inherited from it.
     */
    public CloudVirtualRacesDataStore(OkHttpClient client, Gson gson, SharedPreferences sharedPreferences) {
        super(String.class, client, gson, sharedPreferences, Constants.BASEURL.BASE_VIRTUAL);
    }

    private void unzip(byte[] compressed) {
        ByteArrayInputStream bis = new ByteArrayInputStream(compressed);

        GZIPInputStream gis = null;
        try {
            gis = new GZIPInputStream(bis);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int b;
            while ((b = gis.read()) != -1) {
                bos.write(b);
            }
            String res = new String(bos.toByteArray(), StandardCharsets.UTF_8);
            Log.d(getClass().toString(), res);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mutates and returns the same builder, so callers may ignore the return value; it sets only
     * the POST body and an optional header, and the URL is set afterwards.
     */
    private Request.Builder fillPost(Request.Builder builder, String content) {
        RequestBody body;
        try {
            byte[] compressed = content.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream obj = new ByteArrayOutputStream();
            GZIPOutputStream gzip = null;
            gzip = new GZIPOutputStream(obj);
            gzip.write(compressed);
            // Closing before toByteArray is required because close finishes the deflater and
            // writes the gzip trailer; reading earlier would give a truncated stream.
            gzip.close();

            body = RequestBody.create(MediaType.parse("text/xml"), obj.toByteArray());
            // The header is added only on the success path, so the server is told to decompress
            // only when the body really is gzip.
            builder.header("custom-encoding", "gzip");
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any failure the same content is sent uncompressed as text/xml and without the
            // custom-encoding header.
            body = RequestBody.create(MediaType.parse("text/xml"), content);
        }
        builder.post(body);
        return builder;
    }

    @Override
    public void uploadRace(final String baseUrl, final String eventId, String categoryId, final String athleteId,
                           String content, UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback) {
        Request.Builder builder = new Request.Builder();
        fillPost(builder, content);

        // Keeps the segment count fixed, e.g. an empty category gives
        // ".../evt/_/athlete/7/uploadRace/...".
        if (StringUtils.isEmpty(categoryId)) {
            categoryId = "_";
        }
        // Each value is encoded as one segment, so a "/" or space inside an id becomes %2F or %20
        // instead of changing the path; the status goes in as its toString text.
        Request request = builder
                .url(Constants.BASEURL.BASE_VIRTUAL + "virtual-races/" + Uri.encode(baseUrl) + "/" + Uri.encode(eventId) + "/" +
                        Uri.encode(categoryId) + "/athlete/" + Uri.encode(athleteId) + "/uploadRace/" + Uri.encode(status.toString()))
                .build();
        makeCallReceiveObject(request, callback, UploadRaceResponse.class);
    }

    /**
     * Returns null when the key is absent or empty, otherwise a pair of the outgoing parameter
     * name proName and the inscription value, letting the sent name differ from the stored key.
     */
    private Pair<String, String> getTrainingParamAux(Inscription inscription, String propertyName, String proName) {
        if (!inscription.containsKey(propertyName) || StringUtils.isEmpty(inscription.get(propertyName))) {
            return null;
        }
        return new Pair<>(proName, inscription.get(propertyName));
    }

    private Pair<String, String> getTrainingParamAux(Inscription inscription, String propertyName) {
        return getTrainingParamAux(inscription, propertyName, propertyName);
    }

    /**
     * Priority is athleteId, then id sent as inscriptionId, then storage_id sent as storageId,
     * then phoneId; e.g. an inscription holding only id "42" yields ("inscriptionId", "42").
     */
    private Pair<String, String> getTrainingParam(Inscription inscription) {
        Pair<String, String> val = getTrainingParamAux(inscription, "athleteId");
        if (val == null) {
            val = getTrainingParamAux(inscription, "id", "inscriptionId");
            if (val == null) {
                val = getTrainingParamAux(inscription, "storage_id", "storageId");
                if (val == null) {
                    // No identifier in the inscription: fall back to a persistent per-device id
                    if (!sharedPreferences.contains("phoneId")) {
                        // The UUID is created once and persisted, so later calls on this device
                        // reuse the same phoneId; apply writes in the background but the in-memory
                        // value is visible to the getString call just below.
                        sharedPreferences.edit().putString("phoneId", UUID.randomUUID().toString()).apply();
                    }
                    val = new Pair<>("phoneId", sharedPreferences.getString("phoneId", ""));
                }
            }
        }
        return val;
    }

    @Override
    public void uploadTraining(String baseUrl, String eventId, String categoryId, Inscription inscription, String content, DefaultCallback<UploadTrainingResponse> callback) {
        Pair<String, String> val = getTrainingParam(inscription);
        // Same "_" placeholder rule as uploadRace, checked here as null or zero length.
        if (categoryId == null || categoryId.length() == 0) {
            categoryId = "_";
        }
        Request.Builder builder = new Request.Builder();
        fillPost(builder, content);
        // The identifier goes into the query string, e.g. ("athleteId", "7") gives
        // "uploadTraining?athleteId=7".
        builder = builder
                .url(Constants.BASEURL.BASE_VIRTUAL + "virtual-races/" + Uri.encode(baseUrl) + "/" + Uri.encode(eventId) + "/"
                        + Uri.encode(categoryId) + "/uploadTraining?" + Uri.encode(val.first) + "=" + Uri.encode(val.second));

        Request request = builder.build();
        makeCallReceiveObject(request, callback, UploadTrainingResponse.class);
    }

    @Override
    public void setAthleteStart(String baseUrl, String eventId, String categoryId, String athleteId, long startTime, DefaultCallback<Athlete> callback) {
        // Body is a one-field JSON object {"dateTime": startTime}, posted to the athlete's
        // "/start" path.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("dateTime", startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse(jsonType), jsonObject.toString());

        Request request = new Request.Builder()
                .post(body)
                .url(Constants.BASEURL.BASE_VIRTUAL + "virtual-races/" + Uri.encode(baseUrl) + "/" + Uri.encode(eventId) + "/" + Uri.encode(categoryId) + "/athlete/" + Uri.encode(athleteId) + "/start")
                .build();

        makeCallReceiveObject(request, callback, Athlete.class);
    }

    @Override
    public void createAthlete(String baseUrl, String eventId, String categoryId, Inscription registrationInfo, DefaultCallback<Athlete> callback) {
        // The whole inscription is serialised with Gson and sent with PUT, not POST.
        RequestBody body = RequestBody.create(MediaType.parse(jsonType), gson.toJson(registrationInfo));

        Request request = new Request.Builder()
                .put(body)
                .url(Constants.BASEURL.BASE_VIRTUAL + "virtual-races/" + Uri.encode(baseUrl) + "/" + Uri.encode(eventId) + "/" + Uri.encode(categoryId) + "/athlete")
                .build();

        makeCallReceiveObject(request, callback, Athlete.class);
    }

    @Override
    public void shouldShowTrainingInfo(String baseUrl, DefaultCallback<Boolean> callback) {
        // The remote store does not keep this flag; it answers every call with onFailure(null, 0).
        callback.onFailure(null, 0);
    }

    @Override
    public void doNotShowTrainingInfo(String baseUrl) {

    }

    @Override
    public void getTrainings(String baseUrl, String eventId, Inscription inscription, DefaultCallback<TrainingResult> callback) {
        // The category segment is always "_" here, and the identifier becomes two path segments,
        // e.g. ".../evt/_/trainings/phoneId/<uuid>".
        Pair<String, String> val = getTrainingParam(inscription);
        Request request = new Request.Builder()
                .url(Constants.BASEURL.BASE_VIRTUAL + "virtual-races/" + Uri.encode(baseUrl) + "/" + Uri.encode(eventId) + "/_/trainings/" + Uri.encode(val.first) + "/" + Uri.encode(val.second))
                .build();

        makeCallReceiveObject(request, callback, TrainingResult.class);
    }

    @Override
    public void getTraining(String baseUrl, String eventId, String trainingLink, DefaultCallback<TrainingResult> callback) {
        // The training link is encoded as a single segment, so any "/" inside it is escaped rather
        // than extending the path.
        Request request = new Request.Builder()
                .url(Constants.BASEURL.BASE_VIRTUAL + "virtual-races/" + Uri.encode(baseUrl) + "/" + Uri.encode(eventId) + "/_/training/" + Uri.encode(trainingLink))
                .build();

        makeCallReceiveObject(request, callback, TrainingResult.class);
    }

    @Override
    public void calculateEvent(String baseUrl, final String eventId, double eventDistance, String eventName, Inscription inscription, Point point, DefaultCallback<CalculatedEventResponse> callback) {
        // Body holds eventDistance, positionObject with lat and lon taken from getLat and getLng,
        // eventName and registrationInfo.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("eventDistance", eventDistance);
            JSONObject point1 = new JSONObject();
            point1.put("lat", point.getLat());
            point1.put("lon", point.getLng());
            jsonObject.put("positionObject", point1);
            jsonObject.put("eventName", eventName);
            jsonObject.put("registrationInfo", inscription);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse(jsonType), jsonObject.toString());

        Request request = new Request.Builder()
                .post(body)
                .url(Constants.BASEURL.BASE_VIRTUAL + "virtual-races/" + Uri.encode(baseUrl) + "/" + Uri.encode(eventId) + "/calculateEventRequest")
                .build();

        makeCallReceiveObject(request, callback, CalculatedEventResponse.class);
    }
}
