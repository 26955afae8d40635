/*
 * Declares the athlete operations the app calls: lookups by id, chip or filter, inscriptions per
 * race, emergency and retirement reports, shared GPS locations, card data, images and cache
 * invalidation. Each method returns void. Results come back through a DefaultCallback, except
 * getLocation, which reports through AthleteLocationUpdateListener. patchLocation and the two
 * invalidate methods take no callback at all. Argument order is not uniform: some methods take the
 * race first and others the athlete id first.
 */
package com.allefen.core_copernico.repository.athlete;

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
import com.allefen.core_copernico.service.athlete.AthleteLocationUpdateListener;
import java.util.HashMap;

/**
 * Athletes of Copernico: remote, RAM cache and local database.
 */
public interface AthleteRepository {

    void getAthlete(String race, String athleteId, DefaultCallback<Athlete> callback);

    /**
     * Looks an athlete up by timing chip instead of athlete id and answers with an
     * AthleteDistance.
     */
    void getAthleteDistanceByChip(String race, String chip, DefaultCallback<AthleteDistance> callback);

    /**
     * Takes the athlete id before the race, the reverse of getAthlete.
     */
    void getAthleteCard(String athleteId, String race, DefaultCallback<AthleteCardResponse> callback);

    void getAthletes(String race, DefaultCallback<AthletesResponse> callback);

    /**
     * Overload taking a filter string in addition to the race; both overloads answer with
     * AthletesResponse.
     */
    void getAthletes(String race, String filter, DefaultCallback<AthletesResponse> callback);

    void getAthleteDistance(String race, String athleteId, DefaultCallback<Double> callback);

    void postEmergency(String race, String athleteId, Location location, DefaultCallback<String> defaultCallback);

    void postRetired(String race, String athleteId, DefaultCallback<String> defaultCallback);

    /**
     * Athlete id comes first here; results arrive as a map from string keys to Time entries,
     * narrowed by point.
     */
    void getTimes(String athleteId, String race, String point, DefaultCallback<HashMap<String, Time>> callback);

    /**
     * Same argument order as getTimes, narrowed by category and answering with a map of Ranking
     * entries.
     */
    void getRanking(String athleteId, String race, String category, DefaultCallback<HashMap<String, Ranking>> callback);

    void getInscriptionAthletes(String raceId, String surname, DefaultCallback<AthletesResponse> callback);

    /**
     * The lookup takes a date and a dorsal together, for races whose search asks for both.
     */
    void getInscriptionAthleteBirthday(String raceId, String date, String dorsal, DefaultCallback<AthletesResponse> callback);

    void getInscriptionAthleteId(String raceId, DataAthlete athlete, DefaultCallback<AthleteIdResponse> callback);

    void postAthleteInscription(DataAthlete athlete, String raceId, DefaultCallback<AthletePostResponse> callback);

    /**
     * Takes only the race, so the removed inscription is identified by race alone;
     * getAthleteInscription reads it the same way.
     */
    void deleteAthleteInscription(String raceId, DefaultCallback<Boolean> callback);

    void getAthleteInscription(String raceId, DefaultCallback<DataAthlete> callback);

    /**
     * Answers with a Boolean; getLocation reads locations back and patchLocation updates them
     * without any reply.
     */
    void postLocation(String race, String athleteId, Location location, DefaultCallback<Boolean> callback);

    /**
     * Unlike postLocation, takes the athlete id before the race and answers through
     * AthleteLocationUpdateListener.
     */
    void getLocation(String athleteId, String race, AthleteLocationUpdateListener callback);

    /**
     * Takes no callback, so callers get no signal of success or failure.
     */
    void patchLocation(String race, String athleteId, Location location);

    /**
     * Takes a single id, named raceId, and answers with an Athlete, whereas getAthlete needs both
     * race and athlete id.
     */
    void get(String raceId, DefaultCallback<Athlete> defaultCallback);

    void getBitmap(String remoteURL, DefaultCallback<Bitmap> defaultCallback);

    void invalidateAnyCache();

    /**
     * Scoped by race and athlete id, unlike invalidateAnyCache, which takes no arguments.
     */
    void invalidateAthlete(String raceId, String athleteId);

}
