/*
 * Offers athlete lookups, inscriptions, emergency and retirement reports, times, rankings, images
 * and cache control as a service over a single athlete repository. Each method forwards its
 * arguments and callback unchanged, so results, errors and threading come entirely from the
 * repository. The only renaming is in the cache section, where invalidateAthleteCache maps to the
 * repository's invalidateAthlete.
 */
package com.allefen.core_copernico.service.athlete;

import android.graphics.Bitmap;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Time;
import com.allefen.core_copernico.repository.athlete.AthleteRepository;

import java.util.HashMap;

public class AthleteServiceImpl implements AthleteService {

	/**
	 * Set once by the constructor and shared by every method; nothing here checks it, so a null
	 * repository fails with a NullPointerException on the first call.
	 */
	private AthleteRepository repository;

	/** Constructor */
	public AthleteServiceImpl(AthleteRepository repository) {
		this.repository = repository;
	}

	/** *********************************************************************************************
	 * ATHLETE
	 *
	 ** ********************************************************************************************/

	@Override
	public void getAthlete(String race, String athleteId, DefaultCallback<Athlete> callback) {
		repository.getAthlete(race, athleteId, callback);
	}

	@Override
	public void getAthleteDistanceByChip(String race, String chipId, DefaultCallback<AthleteDistance> callback) {
		repository.getAthleteDistanceByChip(race, chipId, callback);
	}

	@Override
	public void getAthletes(String race, DefaultCallback<AthletesResponse> callback) {
		repository.getAthletes(race, callback);
	}

	/**
	 * Overload keyed by chip and tipo rather than by race; both strings go to the repository in
	 * the same order.
	 */
	@Override
	public void getAthletes(String chip, String tipo, DefaultCallback<AthletesResponse> callback) {
		repository.getAthletes(chip, tipo, callback);
	}

	@Override
	public void getAthleteDistance(String race, String athleteId, DefaultCallback<Double> callback) {
		repository.getAthleteDistance(race, athleteId, callback);
	}

	/**
	 * The location sent with the emergency is whatever the caller passes; no fresh position is
	 * taken here.
	 */
	@Override
	public void postEmergency(String race, String athleteId, Location location, DefaultCallback<String> callback) {
		repository.postEmergency(race, athleteId, location, callback);
	}

	@Override
	public void postRetired(String race, String athleteId, DefaultCallback<String> callback) {
		repository.postRetired(race, athleteId, callback);
	}

	/**
	 * The reply maps string keys to Time values, exactly as the repository builds it.
	 */
	@Override
	public void getTimes(String race, String athleteId, String raceId, DefaultCallback<HashMap<String, Time>> callback) {
		repository.getTimes(race, athleteId, raceId, callback);
	}

	/**
	 * Same shape as getTimes, but the map holds Ranking values and the third argument is a sub
	 * event id.
	 */
	@Override
	public void getRanking(String race, String athleteId, String subEventId, DefaultCallback<HashMap<String, Ranking>> callback) {
		repository.getRanking(race, athleteId, subEventId, callback);
	}

	@Override
	public void getInscriptionAthletes(String race, String raceId, DefaultCallback<AthletesResponse> callback) {
		repository.getInscriptionAthletes(race, raceId, callback);
	}

	@Override
	public void getInscriptionAthleteBirthday(String race, String lang, String birthdate, DefaultCallback<AthletesResponse> callback) {
		repository.getInscriptionAthleteBirthday(race, lang, birthdate, callback);
	}

	@Override
	public void getInscriptionAthleteId(String race, DataAthlete data, DefaultCallback<AthleteIdResponse> callback) {
		repository.getInscriptionAthleteId(race, data, callback);
	}

	/**
	 * The inscription data comes before the race here, the reverse of the race-first lookup
	 * methods above.
	 */
	@Override
	public void postAthleteInscription(DataAthlete data, String race, DefaultCallback<AthletePostResponse> callback) {
		repository.postAthleteInscription(data, race, callback);
	}

	/**
	 * Deletion takes only the athlete id, with no race, and reports a Boolean.
	 */
	@Override
	public void deleteAthleteInscription(String athleteId, DefaultCallback<Boolean> callback) {
		repository.deleteAthleteInscription(athleteId, callback);
	}

	@Override
	public void getAthleteInscription(String raceId, DefaultCallback<DataAthlete> callback) {
		repository.getAthleteInscription(raceId, callback);
	}

	@Override
	public void postLocation(String race, String athleteId, Location location, DefaultCallback<Boolean> callback) {
		repository.postLocation(race, athleteId, location, callback);
	}

	/**
	 * Fetches an athlete by id alone, without the race that getAthlete requires.
	 */
	@Override
	public void get(String id, DefaultCallback<Athlete> callback) {
		repository.get(id, callback);
	}

	/**
	 * Loads an image from the given url through the repository; Bitmap is the Android graphics
	 * type.
	 */
	@Override
	public void getBitmap(String url, DefaultCallback<Bitmap> callback) {
		repository.getBitmap(url, callback);
	}

	@Override
	public void getAthleteCard(String race, String raceId, DefaultCallback<AthleteCardResponse> callback) {
		repository.getAthleteCard(race, raceId, callback);
	}

	/** *********************************************************************************************
	 * CACHE
	 *
	 ** ********************************************************************************************/

	@Override
	public void invalidateAnyCache() {
		// Takes no arguments, so the repository alone decides which caches are cleared.
		repository.invalidateAnyCache();
	}

	@Override
	public void invalidateAthleteCache(String organizerId, String athleteId) {
		// Delegates to the repository's invalidateAthlete, passing the organizer id first and the
		// athlete id second.
		repository.invalidateAthlete(organizerId, athleteId);
	}

}
