/*
 * Contract shared by the remote and on-device virtual-race stores: every method returns void, and
 * all but doNotShowTrainingInfo deliver their outcome asynchronously through a DefaultCallback
 * typed to the expected response. Calls are scoped by baseUrl and usually eventId and categoryId,
 * which the remote store turns into URL path segments.
 */
package com.allefen.core_copernico.datastore.virtualraces;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.UploadRaceResponse;
import com.allefen.core_copernico.model.UploadRaceStatus;
import com.allefen.core_copernico.model.UploadTrainingResponse;
import com.allefen.core_copernico.model.virtual.TrainingResult;

public interface IVirtualRacesDataStore {
    /**
     * content is the race payload, sent compressed by the remote store, and status selects the
     * upload stage in the request path.
     */
    void uploadRace(String baseUrl, String eventId, String categoryId, String athleteId, String content,
                    UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback);
    void uploadTraining(String baseUrl, String eventId, String categoryId, Inscription inscription, String content,
                        DefaultCallback<UploadTrainingResponse> callback);
    void setAthleteStart(String baseUrl, String eventId, String categoryId,
                         String athleteId, long dateTime, DefaultCallback<Athlete> callback);
    void createAthlete(String baseUrl, String eventId, String categoryId,
                       Inscription registrationInfo, DefaultCallback<Athlete> callback);
    /**
     * Pairs with doNotShowTrainingInfo: once that is called for a baseUrl, the on-device store
     * answers false here.
     */
    void shouldShowTrainingInfo(String baseUrl, DefaultCallback<Boolean> callback);
    void doNotShowTrainingInfo(String baseUrl);
    /**
     * getTrainings finds a user's trainings from identifiers in the inscription, while getTraining
     * fetches one training by its link.
     */
    void getTrainings(String baseUrl, String eventId, Inscription inscription, DefaultCallback<TrainingResult> callback);

    void getTraining(String baseUrl, String eventId, String trainingLink, DefaultCallback<TrainingResult> callback);

    /**
     * The point supplies the position sent with the event distance, name and inscription.
     */
    void calculateEvent(String baseUrl, String eventId, double eventDistance, String eventName,
                        Inscription inscription, Point point, DefaultCallback<CalculatedEventResponse> callback);
}
