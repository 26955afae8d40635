/*
 * Implements the virtual-race repository by routing each call to one of two data stores of the
 * same interface. The method called decides the store; no runtime state does. Upload, create,
 * calculate, read and start-time calls all go to the cloud store, while the training-info flag is
 * read and written on the disk store. Arguments and callbacks pass through unchanged, so results
 * and errors come straight from the chosen store.
 */
package com.allefen.core_copernico.repository.virtualraces;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.virtualraces.IVirtualRacesDataStore;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.UploadRaceResponse;
import com.allefen.core_copernico.model.UploadRaceStatus;
import com.allefen.core_copernico.model.UploadTrainingResponse;
import com.allefen.core_copernico.model.virtual.TrainingResult;

public class VirtualRacesRepositoryImpl implements VirtualRacesRepository {

	/**
	 * Target of every API call, both modifications and reads.
	 */
	private final IVirtualRacesDataStore cloud;
	/**
	 * Used only by the two training-info methods at the end.
	 */
	private final IVirtualRacesDataStore disk;

	public VirtualRacesRepositoryImpl(IVirtualRacesDataStore cloud, IVirtualRacesDataStore disk) {
		this.cloud = cloud;
		this.disk = disk;
	}

//	============== API Modifications ==============

	@Override
	public void uploadRace(String race, String event, String athleteId, String lang, String token, UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback) {
		cloud.uploadRace(race, event, athleteId, lang, token, status, callback);
	}

	@Override
	public void uploadTraining(String race, String event, String athleteId, Inscription inscription, String data, DefaultCallback<UploadTrainingResponse> callback) {
		cloud.uploadTraining(race, event, athleteId, inscription, data, callback);
	}

	@Override
	public void createAthlete(String race, String event, String lang, Inscription inscription, DefaultCallback<Athlete> callback) {
		cloud.createAthlete(race, event, lang, inscription, callback);
	}

	@Override
	public void calculateEvent(String race, String event, double maxSpeed, String athleteId, Inscription inscription, Point point, DefaultCallback<CalculatedEventResponse> callback) {
		cloud.calculateEvent(race, event, maxSpeed, athleteId, inscription, point, callback);
	}

//	============== API ==============

	@Override
	public void getTrainings(String race, String event, Inscription inscription, DefaultCallback<TrainingResult> callback) {
		cloud.getTrainings(race, event, inscription, callback);
	}

	@Override
	public void getTraining(String race, String event, String token, DefaultCallback<TrainingResult> callback) {
		cloud.getTraining(race, event, token, callback);
	}

	/**
	 * The parameter is named startTime here and time in the interface; it is passed on as
	 * received, with no conversion.
	 */
	@Override
	public void setAthleteStart(String race, String event, String athleteId, String code, long startTime, DefaultCallback callback) {
		cloud.setAthleteStart(race, event, athleteId, code, startTime, callback);
	}

	//	============== Disk ==============

	@Override
	public void shouldShowTrainingInfo(String race, DefaultCallback<Boolean> callback) {
		// Answered by the disk store alone; the cloud store is never consulted for this flag.
		disk.shouldShowTrainingInfo(race, callback);
	}

	@Override
	public void doNotShowTrainingInfo(String race) {
		// Writes through to disk without a callback, so nothing is reported back.
		disk.doNotShowTrainingInfo(race);
	}

}
