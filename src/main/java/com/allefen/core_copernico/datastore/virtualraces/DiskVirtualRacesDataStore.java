/*
 * Keeps a "do not show training info" flag per base URL in SharedPreferences:
 * doNotShowTrainingInfo sets it, and shouldShowTrainingInfo reports its negation through the
 * callback.
 */
package com.allefen.core_copernico.datastore.virtualraces;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.UploadRaceResponse;
import com.allefen.core_copernico.model.UploadRaceStatus;
import com.allefen.core_copernico.model.UploadTrainingResponse;
import com.allefen.core_copernico.model.virtual.TrainingResult;

public class DiskVirtualRacesDataStore implements IVirtualRacesDataStore {
    private final Context context;
    private final SharedPreferences sharedPreferences;

    public DiskVirtualRacesDataStore(Context context, SharedPreferences sharedPreferences) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void uploadRace(String baseUrl, String eventId, String categoryId, String athleteId, String content, UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback) {

    }

    @Override
    public void uploadTraining(String baseUrl, String eventId, String categoryId, Inscription inscription, String content, DefaultCallback<UploadTrainingResponse> callback) {

    }

    @Override
    public void setAthleteStart(String baseUrl, String eventId, String categoryId, String athleteId, long dateTime, DefaultCallback<Athlete> callback) {

    }

    @Override
    public void createAthlete(String baseUrl, String eventId, String categoryId, Inscription registrationInfo, DefaultCallback<Athlete> callback) {

    }

    @Override
    public void shouldShowTrainingInfo(String baseUrl, DefaultCallback<Boolean> callback) {
        // The key is a fixed prefix plus baseUrl, so each base URL has its own flag, e.g. baseUrl
        // "x" uses "DiskVirtualRacesDataStore:doNotShowTrainingInfo_x"; a missing key reads as
        // false, so the answer is true until doNotShowTrainingInfo runs for that same baseUrl.
        callback.onSuccess(!sharedPreferences.getBoolean("DiskVirtualRacesDataStore:doNotShowTrainingInfo_" + baseUrl, false));
    }

    @Override
    public void doNotShowTrainingInfo(String baseUrl) {
        // Uses the same key format as shouldShowTrainingInfo; apply updates the in-memory value at
        // once, so a following shouldShowTrainingInfo already sees true and reports false.
        sharedPreferences.edit().putBoolean("DiskVirtualRacesDataStore:doNotShowTrainingInfo_" + baseUrl, true).apply();
    }

    @Override
    public void getTrainings(String baseUrl, String eventId, Inscription inscription, DefaultCallback<TrainingResult> callback) {

    }

    @Override
    public void getTraining(String baseUrl, String eventId, String trainingLink, DefaultCallback<TrainingResult> callback) {

    }

    @Override
    public void calculateEvent(String baseUrl, String eventId, double eventDistance, String eventName, Inscription inscription, Point point, DefaultCallback<CalculatedEventResponse> callback) {

    }
}
