/*
 * Declares the virtual-race operations: uploading a race or training, creating an athlete,
 * calculating an event and reading trainings. It also declares a per-user flag that controls
 * whether training info is shown. Each method except doNotShowTrainingInfo reports its outcome
 * through the DefaultCallback it is given.
 */
package com.allefen.core_copernico.service.virtualraces;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.UploadRaceResponse;
import com.allefen.core_copernico.model.UploadRaceStatus;
import com.allefen.core_copernico.model.UploadTrainingResponse;
import com.allefen.core_copernico.model.virtual.TrainingResult;

public interface VirtualRacesService {

    void uploadRace(String userId, String runnerId, String dorsal, String athleteId, String rawGPX, UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback);

    void uploadTraining(String userId, String runnerId, String dorsal, Inscription inscription, String response, DefaultCallback<UploadTrainingResponse> callback);

    void createAthlete(String userId, String runnerId, String startTime, String gun, Inscription inscription, DefaultCallback<Athlete> callback);

    /**
     * The calculated result goes to the callback. No value is returned.
     */
    void calculateEvent(String userId, String trainingId, double trainingDistance, String trainingDate, Inscription inscription, Point point, DefaultCallback<CalculatedEventResponse> calculatedEventResponseDefaultCallback);

    void getTrainings(String lang, String userId, Inscription inscription, DefaultCallback<TrainingResult> callback);

    void getTraining(String token, String trainingId, String userId, DefaultCallback<TrainingResult> callback);

    /**
     * The callback is declared with a raw DefaultCallback type, so no result type is fixed here.
     */
    void setAthleteStart(String userId, String rawg, String startTime, String athlete, long time, DefaultCallback defaultCallback);

    void shouldShowTrainingInfo(String userId, DefaultCallback<Boolean> callback);

    /**
     * Takes no callback, so callers receive no confirmation or error from this call.
     */
    void doNotShowTrainingInfo(String userId);
}
