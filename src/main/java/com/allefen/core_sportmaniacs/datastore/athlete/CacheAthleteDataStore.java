/*
 * Memory level of the athlete stores. Reads answer from three Guava caches made by buildCache. The
 * Bounced methods store only responses that are isOk, and follow or unfollow only drop the race's
 * followed entry. A miss, and every getLastModification call, is reported as onFailure(null, 0),
 * not as an exception.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;

import java.util.concurrent.TimeUnit;

/**
 * Athletes kept in memory for a short while.
 */
public class CacheAthleteDataStore extends CacheGenericDataStore implements IAthleteDataStore {

    /**
     * Single athletes are keyed by race and dorsal. The time argument is
     * TimeUnit.MINUTES.toMillis(1) = 60000 ms; the race lists get 300000 ms and the followed lists
     * 1800000 ms.
     */
    private final Cache<String, AthleteResponse> cacheAthlete = buildCache(TimeUnit.MINUTES.toMillis(1), 50);
    private final Cache<String, AthleteShortResponse> cacheAthletes = buildCache(TimeUnit.MINUTES.toMillis(5), 2);
    private final Cache<String, AthleteFollowedResponse> cacheFollowed = buildCache(TimeUnit.MINUTES.toMillis(30), 5);

    /**
     * Guava caches never hold null values, so null here always means a miss or an expired entry.
     */
    private static <T> void reply(T value, DefaultCallback<T> callback) {
        if (value == null) {
            callback.onFailure(null, 0);
        } else {
            callback.onSuccess(value);
        }
    }

    @Override
    public void getAthlete(String raceId, String dorsal, String slugRanking, DefaultCallback<AthleteResponse> callback) {
        // slugRanking is not part of the key, so two calls that differ only in slugRanking share
        // one entry.
        reply(cacheAthlete.getIfPresent(buildId(raceId, dorsal)), callback);
    }

    @Override
    public void getAthleteBounced(String raceId, String dorsal, AthleteResponse response) {
        // Failed or not-ok responses are never cached, so the next read misses again.
        if (response != null && response.isOk()) {
            cacheAthlete.put(buildId(raceId, dorsal), response);
        }
    }

    @Override
    public void getAthletes(String raceId, DefaultCallback<AthleteShortResponse> callback) {
        reply(cacheAthletes.getIfPresent(buildId(raceId)), callback);
    }

    @Override
    public void getAthletesBounced(String raceId, AthleteShortResponse response) {
        if (response != null && response.isOk()) {
            cacheAthletes.put(buildId(raceId), response);
        }
    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        reply(cacheFollowed.getIfPresent(buildId(raceSlug)), callback);
    }

    @Override
    public void getAthletesFollowedBounced(String raceSlug, AthleteFollowedResponse response) {
        if (response != null && response.isOk()) {
            cacheFollowed.put(buildId(raceSlug), response);
        }
    }

    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        // the disk store holds the list; the next read takes it from there
        cacheFollowed.invalidate(buildId(raceSlug));
        // Reports success right away, with nothing stored here.
        callback.onSuccess(true);
    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        cacheFollowed.invalidate(buildId(raceSlug));
        callback.onSuccess(true);
    }

    @Override
    public void getLastModification(String raceId, String dorsal, String slugRanking, DefaultCallback<RankingModificationResponse> callback) {
        // Modification times are never cached here.
        callback.onFailure(null, 0);
    }
}
