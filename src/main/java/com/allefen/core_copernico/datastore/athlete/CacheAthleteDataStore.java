/*
 * Keeps athlete data in memory as the local side of IAthleteDataStore. Full athletes and athlete
 * cards live in two Guava caches that expire a fixed time after each write, and locations live in
 * a plain map; all three use the key raceId + "." + athleteId. The "Bounced" methods fill or clear
 * the caches, and the matching getters answer from them, reporting onFailure(null, 0) on a miss.
 * Operations with nothing cached behind them fail at once with the same null message and code 0.
 */
package com.allefen.core_copernico.datastore.athlete;

import android.graphics.Bitmap;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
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
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CacheAthleteDataStore implements IAthleteDataStore {

    /**
     * Full athletes, at most 40 entries, keyed "raceId.athleteId"; for example race "7" and
     * athlete "12" give "7.12".
     */
    private com.google.common.cache.Cache<String, Athlete> cacheAthlete;
    /**
     * Athlete cards, at most 3 entries, using the same key form as the athlete cache.
     */
    private com.google.common.cache.Cache<String, AthleteCardResponse> cacheAthleteCard;

    /**
     * Has no expiry and no size bound, and neither invalidate method clears it, so a location
     * stays until it is overwritten.
     */
    private Map<String, Location> cacheLocations;

    /**
     * Both Guava caches share one lifetime: with 60000, an entry disappears 60 s after its last
     * put, and putting it again restarts that time.
     */
    public CacheAthleteDataStore(int cacheTimeInMillis) {
        // The unchecked cast only fixes the value type at compile time; nothing checks values at
        // runtime, and only Athlete values are ever put here.
        cacheAthlete = (Cache<String, Athlete>) buildCache(cacheTimeInMillis, 40);
        cacheAthleteCard = (Cache<String, AthleteCardResponse>) buildCache(cacheTimeInMillis, 3);

        cacheLocations = new HashMap<>();
    }

    /**
     * The int from the constructor is widened to long here. Once a cache holds maxSize entries,
     * Guava evicts older ones to make room.
     */
    private com.google.common.cache.Cache<String, ?> buildCache(long expireMillis, int maxSize) {
        return com.google.common.cache.CacheBuilder.newBuilder()
                .concurrencyLevel(4)
                .maximumSize(maxSize)
                .expireAfterWrite(expireMillis, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Any exception from the lookup becomes null, so callers treat it as an ordinary miss.
     */
    private Athlete cacheAthleteGetIfPresent(String urlAthlete) {
        try {
            return cacheAthlete.getIfPresent(urlAthlete);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void getAthleteBounced(String raceId, String athleteId, Athlete athlete) {
        // Guava caches reject null values, so a null result removes the cached entry instead of
        // being stored.
        if (athlete == null) {
            cacheAthlete.invalidate(raceId + "." + athleteId);
        } else {
            cacheAthlete.put(raceId + "." + athleteId, athlete);
        }
    }

    @Override
    public void getAthleteDistanceByChip(String raceId, String athleteId, DefaultCallback<AthleteDistance> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getAthlete(String raceId, String athleteId, DefaultCallback<Athlete> callback) {
        // Uses the same key that getAthleteBounced wrote. An entry that has expired or been
        // evicted gives null and ends in onFailure.
        Athlete athleteResponse = cacheAthleteGetIfPresent(raceId + "." + athleteId);
        if (athleteResponse != null) {
            callback.onSuccess(athleteResponse);
        } else {
            callback.onFailure(null, 0);
        }
    }

    private AthleteCardResponse cacheAthleteCardGetIfPresent(String urlAthlete) {
        try {
            return cacheAthleteCard.getIfPresent(urlAthlete);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void getAthleteCardBounced(String athleteId, String raceId, AthleteCardResponse athlete) {
        // A null card clears both the card and the full athlete for this key, not only the card.
        if (athlete == null) {
            invalidateAthlete(raceId, athleteId);
        } else {
            cacheAthleteCard.put(raceId + "." + athleteId, athlete);
        }
    }

    @Override
    public void getAthleteCard(String athleteId, String raceId, DefaultCallback<AthleteCardResponse> callback) {
        AthleteCardResponse athleteCardResponse = cacheAthleteCardGetIfPresent(raceId + "." + athleteId);
        if (athleteCardResponse != null) {
            callback.onSuccess(athleteCardResponse);
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getAthletes(String raceId, DefaultCallback<AthletesResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getAthletes(String raceId, String filter, DefaultCallback<AthletesResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void postAthletes(String raceId, AthletesResponse clasification, DefaultCallback callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void postEmergency(String raceId, String athleteId, Location location, DefaultCallback<String> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void postRetired(String raceId, String athleteId, DefaultCallback<String> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void invalidateAthletes() {
        cacheAthlete.invalidateAll();
        cacheAthleteCard.invalidateAll();
    }

    @Override
    public void invalidateAthlete(String raceId, String athleteId) {
        cacheAthlete.invalidate(raceId + "." + athleteId);
        cacheAthleteCard.invalidate(raceId + "." + athleteId);
    }

    @Override
    public void get(String athleteId, DefaultCallback<Athlete> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getTimes(String raceId, String athleteId, final String event, DefaultCallback<HashMap<String, Time>> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getRanking(String raceId, String athleteId, String event, DefaultCallback<HashMap<String, Ranking>> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getBitmap(String url, DefaultCallback<Bitmap> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getBitmapBounced(String url, Bitmap bitmap, DefaultCallback callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getInscriptionAthletes(String raceId, String userId, DefaultCallback<AthletesResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getInscriptionAthleteBirthday(String raceId, String dorsal, String birthdayISO, DefaultCallback<AthletesResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getInscriptionAthleteId(String raceId, DataAthlete athlete, DefaultCallback<AthleteIdResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void postAthlete(String athleteId, String userId, String raceId, DefaultCallback<AthletePostResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void postLocation(String raceId, String athleteId, Location location, DefaultCallback<Boolean> callback) {
        // A null location is stored too, and getLocation then reports it as a miss. Unlike the
        // other methods, this one accepts a null callback.
        cacheLocations.put(raceId + "." + athleteId, location);
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    @Override
    public void getLocation(String raceId, String athleteId, DefaultCallback<Location> callback) {
        // Looks up the entry written by postLocation with the same raceId-first key; a missing or
        // null entry fails with code 0.
        Location location = cacheLocations.get(raceId + "." + athleteId);
        if (location != null) {
            callback.onSuccess(location);
        } else {
            callback.onFailure(null, 0);
        }
    }
}
