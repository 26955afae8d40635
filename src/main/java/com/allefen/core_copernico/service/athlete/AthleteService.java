/*
 * Declares the athlete operations at service level, each answering through a DefaultCallback
 * except the two invalidate methods. It matches AthleteRepository, but has no getLocation or
 * patchLocation. Several parameter names and orders differ from the repository's, so match
 * arguments by position and meaning rather than by name.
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
import java.util.HashMap;

/**
 * Athletes of Copernico.
 */
public interface AthleteService {

    void getAthlete(String race, String athleteId, DefaultCallback<Athlete> callback);

    void getAthleteDistanceByChip(String race, String chipId, DefaultCallback<AthleteDistance> callback);

    void getAthletes(String race, DefaultCallback<AthletesResponse> callback);

    /**
     * The second overload's parameters are named chip and tipo, where the repository's are race
     * and filter.
     */
    void getAthletes(String chip, String tipo, DefaultCallback<AthletesResponse> callback);

    void getAthleteDistance(String race, String athleteId, DefaultCallback<Double> callback);

    void postEmergency(String race, String athleteId, Location location, DefaultCallback<String> callback);

    void postRetired(String race, String athleteId, DefaultCallback<String> callback);

    /**
     * Takes race, athleteId and raceId, where AthleteRepository.getTimes takes athleteId, race and
     * point.
     */
    void getTimes(String race, String athleteId, String raceId, DefaultCallback<HashMap<String, Time>> callback);

    /**
     * Takes race, athleteId and subEventId, where AthleteRepository.getRanking takes athleteId,
     * race and category.
     */
    void getRanking(String race, String athleteId, String subEventId, DefaultCallback<HashMap<String, Ranking>> callback);

    void getInscriptionAthletes(String race, String raceId, DefaultCallback<AthletesResponse> callback);

    /**
     * Parameters are named race, lang and birthdate, where the repository's are raceId, date and
     * dorsal.
     */
    void getInscriptionAthleteBirthday(String race, String lang, String birthdate, DefaultCallback<AthletesResponse> callback);

    void getInscriptionAthleteId(String race, DataAthlete data, DefaultCallback<AthleteIdResponse> callback);

    void postAthleteInscription(DataAthlete data, String race, DefaultCallback<AthletePostResponse> callback);

    /**
     * The single argument is named athleteId here, while the repository takes a raceId.
     */
    void deleteAthleteInscription(String athleteId, DefaultCallback<Boolean> callback);

    void getAthleteInscription(String raceId, DefaultCallback<DataAthlete> callback);

    void postLocation(String race, String athleteId, Location location, DefaultCallback<Boolean> callback);

    void get(String id, DefaultCallback<Athlete> callback);

    void getBitmap(String url, DefaultCallback<Bitmap> callback);

    /**
     * Race comes first here, while AthleteRepository.getAthleteCard takes the athlete id first.
     */
    void getAthleteCard(String race, String raceId, DefaultCallback<AthleteCardResponse> callback);

    void invalidateAnyCache();

    /**
     * The first argument is named organizerId here and raceId in
     * AthleteRepository.invalidateAthlete.
     */
    void invalidateAthleteCache(String organizerId, String athleteId);

}
