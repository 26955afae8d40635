/*
 * Declares the asynchronous data operations on race athletes: lookups, posts, invalidation, images
 * and inscriptions. Most methods take string ids and report through a DefaultCallback typed with
 * the expected result. The Bounced methods also take a value of that result type, and the two
 * invalidate methods take no callback.
 */
package com.allefen.core_copernico.datastore.athlete;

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
 * Source of data for the athletes of a race.
 */
public interface IAthleteDataStore {

    /**
     * Takes the athlete itself where getAthlete takes a callback, and returns nothing.
     */
    void getAthleteBounced(String raceId, String athleteId, Athlete athlete);

    void getAthleteDistanceByChip(String raceId, String athleteId, DefaultCallback<AthleteDistance> callback);

    void getAthlete(String raceId, String athleteId, DefaultCallback<Athlete> callback);

    void getAthleteCardBounced(String athleteId, String raceId, AthleteCardResponse athlete);

    /**
     * The ids come athleteId first, the reverse of getAthlete.
     */
    void getAthleteCard(String athleteId, String raceId, DefaultCallback<AthleteCardResponse> callback);

    void getAthletes(String raceId, DefaultCallback<AthletesResponse> callback);

    /**
     * Same as the overload above, with an added filter string.
     */
    void getAthletes(String raceId, String filter, DefaultCallback<AthletesResponse> callback);

    /**
     * Raw DefaultCallback, so no result type is fixed for this post.
     */
    void postAthletes(String raceId, AthletesResponse clasification, DefaultCallback callback);

    void postEmergency(String raceId, String athleteId, Location location, DefaultCallback<String> callback);

    void postRetired(String raceId, String athleteId, DefaultCallback<String> callback);

    void invalidateAthletes();

    void invalidateAthlete(String raceId, String athleteId);

    /**
     * The only lookup by athlete id without a race id.
     */
    void get(String athleteId, DefaultCallback<Athlete> callback);

    /**
     * Results arrive as maps keyed by String; getRanking takes the same raceId, athleteId and
     * event triple.
     */
    void getTimes(String raceId, String athleteId, String event, DefaultCallback<HashMap<String, Time>> defaultCallback);

    void getRanking(String raceId, String athleteId, String event, DefaultCallback<HashMap<String, Ranking>> defaultCallback);

    void getBitmap(String url, DefaultCallback<Bitmap> callback);

    /**
     * Takes the bitmap and a raw callback, unlike the other Bounced methods, which take no
     * callback.
     */
    void getBitmapBounced(String url, Bitmap bitmap, DefaultCallback callback);

    void getInscriptionAthletes(String raceId, String userId, DefaultCallback<AthletesResponse> callback);

    void getInscriptionAthleteBirthday(String raceId, String dorsal, String birthdayISO, DefaultCallback<AthletesResponse> callback);

    void getInscriptionAthleteId(String raceId, DataAthlete athlete, DefaultCallback<AthleteIdResponse> callback);

    /**
     * The ids come as athleteId, userId, raceId.
     */
    void postAthlete(String athleteId, String userId, String raceId, DefaultCallback<AthletePostResponse> callback);

    void postLocation(String raceId, String athleteId, Location location, DefaultCallback<Boolean> callback);

    void getLocation(String raceId, String athleteId, DefaultCallback<Location> callback);

}
