/*
 * Declares the operations on virtual races in three groups: calls that modify data through the
 * API, calls that read through the API, and two that keep a per-race training-info flag on disk.
 * Every result arrives through a callback, except doNotShowTrainingInfo, which reports nothing
 * back to the caller.
 */
package com.allefen.core_copernico.repository.virtualraces;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.UploadRaceResponse;
import com.allefen.core_copernico.model.UploadRaceStatus;
import com.allefen.core_copernico.model.UploadTrainingResponse;
import com.allefen.core_copernico.model.virtual.TrainingResult;

public interface VirtualRacesRepository {

//	============== API Modifications ==============

	void uploadRace(String race, String event, String athleteId, String lang, String token, UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback);

	/**
	 * The training payload travels as a plain string alongside the athlete's inscription.
	 */
	void uploadTraining(String race, String event, String athleteId, Inscription inscription, String data, DefaultCallback<UploadTrainingResponse> callback);

	void createAthlete(String race, String event, String lang, Inscription inscription, DefaultCallback<Athlete> callback);

	void calculateEvent(String race, String event, double maxSpeed, String athleteId, Inscription inscription, Point point, DefaultCallback<CalculatedEventResponse> callback);

//	============== API ==============

	void getTrainings(String race, String event, Inscription inscription, DefaultCallback<TrainingResult> callback);

	void getTraining(String race, String event, String token, DefaultCallback<TrainingResult> callback);

	/**
	 * The callback is raw, so the signature does not fix the result type of this call.
	 */
	void setAthleteStart(String race, String event, String athleteId, String code, long time, DefaultCallback callback);

//	============== Disk ==============

	void shouldShowTrainingInfo(String race, DefaultCallback<Boolean> callback);

	/**
	 * Takes no callback, so the caller receives neither a result nor an error from this call.
	 */
	void doNotShowTrainingInfo(String race);

}
