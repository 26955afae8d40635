/*
 * Carries out VirtualRacesService by forwarding each call to a VirtualRacesRepository. Every
 * callback is passed through unchanged, so results and errors come from the repository. The class
 * holds no state besides the final repository reference, and it adds no ordering or checks of its
 * own.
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
import com.allefen.core_copernico.repository.virtualraces.VirtualRacesRepository;

public class VirtualRacesServiceImpl implements VirtualRacesService {

    /**
     * Set once in the constructor; every method delegates to it.
     */
    private final VirtualRacesRepository repository;

    public VirtualRacesServiceImpl(VirtualRacesRepository repository) {
        this.repository = repository;
    }

    @Override
    public void uploadRace(String userId, String runnerId, String dorsal, String athleteId, String rawGPX, UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback) {
        repository.uploadRace(userId, runnerId, dorsal, athleteId, rawGPX, status, callback);
    }

    @Override
    public void uploadTraining(String userId, String runnerId, String startTime, Inscription inscription,
                               String response, DefaultCallback<UploadTrainingResponse> callback) {
        // The third argument is named dorsal in the interface and is passed to the repository in
        // its startTime position.
        repository.uploadTraining(userId, runnerId, startTime, inscription, response, callback);
    }

    @Override
    public void createAthlete(String userId, String trainingId, String startTime, String gun, Inscription inscription, DefaultCallback<Athlete> callback) {
        // Only userId, startTime, gun and inscription reach the repository. The second argument is
        // not part of the call.
        repository.createAthlete(userId, startTime, gun, inscription, callback);
    }

    @Override
    public void calculateEvent(String userId, String trainingId, double trainingDistance, String trainingDate, Inscription inscription, Point point, DefaultCallback<CalculatedEventResponse> callback) {
        repository.calculateEvent(userId, trainingId, trainingDistance, trainingDate, inscription, point, callback);
    }

    @Override
    public void getTrainings(String lang, String userId, Inscription inscription, DefaultCallback<TrainingResult> callback) {
        repository.getTrainings(lang, userId, inscription, callback);
    }

    @Override
    public void getTraining(String token, String trainingId, String userId, DefaultCallback<TrainingResult> callback) {
        repository.getTraining(token, trainingId, userId, callback);
    }

    @Override
    public void setAthleteStart(String userId, String rawg, String startTime, String athlete, long time, DefaultCallback defaultCallback) {
        // Forwards the raw callback, so the repository decides what value it receives.
        repository.setAthleteStart(userId, rawg, startTime, athlete, time, defaultCallback);
    }

    @Override
    public void shouldShowTrainingInfo(String userId, DefaultCallback<Boolean> callback) {
        // The Boolean answer reaches the caller only through the callback.
        repository.shouldShowTrainingInfo(userId, callback);
    }

    @Override
    public void doNotShowTrainingInfo(String userId) {
        // Fire-and-forget: the repository call returns nothing, and there is no callback to report
        // failure.
        repository.doNotShowTrainingInfo(userId);

    }

}
