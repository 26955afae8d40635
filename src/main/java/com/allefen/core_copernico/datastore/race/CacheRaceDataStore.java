/*
 * Keeps race data in memory in separate Guava caches, one per response type, each bounded in size
 * and expiring a fixed time after write. Readers build a string key from their arguments and look
 * it up, calling onSuccess on a hit and onFailure(null, 0) on a miss. Writers (the post… and
 * …Bounced methods) put entries under the same key layout, so a reader and its writer must join
 * the same arguments in the same order. Push registration and status are never stored, and both
 * always fail. invalidateAnyCache empties every cache, while invalidateLeaders empties only the
 * two leader caches.
 */
package com.allefen.core_copernico.datastore.race;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.TrophyResponse;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Source of data for races using a Cache.
 */

public class CacheRaceDataStore implements IRaceDataStore {

    /**
     * Races cache.
     */
    private Cache<String, Race> cacheRaces;

    /**
     * RaceInfo cache
     */
    private Cache<String, RaceInfo> cacheRaceInfo;

    /**
     * Rankings cache
     */
    private Cache<String, LeadersSplitResponse> cacheLeadersSplitResponse;

    /**
     * Races list cache.
     */
    private Cache<String, RacesResponse> cacheRacesResponse;

    /**
     * RankingResponse Cache.
     */
    private Cache<String, RankingResponse> cacheRankingResponse;

    /**
     * LeadersGroupResponse Cache.
     */
    private Cache<String, LeadersGroupResponse> cacheLeadersGroupResponse;

    /**
     * Trophy cache.
     */
    private Cache<String, TrophyResponse> cacheTrophyResponse;

    /**
     * Only the single-race cache has a fixed lifetime, 20 minutes; the other six keep entries for
     * versionDate milliseconds. The second argument is the entry limit: for example, up to 50
     * split-leader responses but only one races list and one trophy response.
     */
    public CacheRaceDataStore(long versionDate) {
        super();

        // buildCache returns a wildcard-typed cache, so each result is cast to its field's value
        // type. Nothing checks this at run time; only the typed put calls on each field keep it
        // consistent.
        cacheRaces = (Cache<String, Race>) buildCache(TimeUnit.MINUTES.toMillis(20), 2);
        cacheRaceInfo = (Cache<String, RaceInfo>) buildCache(versionDate, 2);

        cacheLeadersSplitResponse = (Cache<String, LeadersSplitResponse>) buildCache(versionDate, 50);
        cacheRacesResponse = (Cache<String, RacesResponse>) buildCache(versionDate, 1);
        cacheRankingResponse = (Cache<String, RankingResponse>) buildCache(versionDate, 10);
        cacheLeadersGroupResponse = (Cache<String, LeadersGroupResponse>) buildCache(versionDate, 20);
        cacheTrophyResponse = (Cache<String, TrophyResponse>) buildCache(versionDate, 1);
    }

    /**
     * Generates a cache whose entries expire the given milliseconds after being written.
     */
    private Cache<String, ?> buildCache(long versionDate, int max) {
        // concurrencyLevel(4) sizes Guava's internal locking for about four concurrent writers.
        // expireAfterWrite counts from the last put, so reading an entry does not extend its life.
        return CacheBuilder.newBuilder()
                .concurrencyLevel(4)
                .maximumSize(max)
                .expireAfterWrite(versionDate, TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public void getSplitTimes(String raceId, String commentatorId, String splitId, DefaultCallback<RankingResponse> callback) {
        // The key is the three arguments joined with no separator, e.g. "r1", "c2", "s3" give
        // "r1c2s3"; postSplitTimes builds its key the same way.
        RankingResponse rankingResponse = cacheRankingResponse.getIfPresent(raceId + commentatorId + splitId);
        if (rankingResponse != null) {
            callback.onSuccess(rankingResponse);
        } else {
            // A miss is reported as a failure with a null message and code 0, the same signal
            // every reader in this class uses.
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void postSplitTimes(String raceId, String commentatorId, String splitId, RankingResponse rankingResponse, DefaultCallback callback) {
        // Stores the response first, then echoes it to the callback if one was given. The callback
        // is optional here but required by most readers.
        cacheRankingResponse.put(raceId + commentatorId + splitId, rankingResponse);
        if (callback != null) {
            callback.onSuccess(rankingResponse);
        }
    }

    @Override
    public void getLeaders(String raceId, String typeUser, DefaultCallback<LeadersGroupResponse> callback) {
        LeadersGroupResponse leadersGroup = cacheLeadersGroupResponse.getIfPresent(raceId + typeUser);
        // Unlike the other readers, this one accepts a null callback and simply drops the lookup
        // result.
        if (callback != null) {
            if (leadersGroup != null) {
                callback.onSuccess(leadersGroup);
            } else {
                callback.onFailure(null, 0);
            }
        }
    }

    @Override
    public void getLeadersBounced(String raceId, String typeUser, LeadersGroupResponse leadersGroup) {
        // Despite the get prefix this is a write: it fills the key that getLeaders reads, raceId
        // followed by typeUser.
        cacheLeadersGroupResponse.put(raceId + typeUser, leadersGroup);
    }

    @Override
    public void getLeadersOfSplit(String raceId, String modality, String presentation, String typeUser, DefaultCallback<LeadersSplitResponse> callback) {
        // The key order is race, modality, presentation, user type. This matches the race, stage,
        // split, user type order used by postLeadersOfSplit.
        LeadersSplitResponse leadersSplit = cacheLeadersSplitResponse.getIfPresent(raceId + modality + presentation + typeUser);
        if (leadersSplit != null) {
            callback.onSuccess(leadersSplit);
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void postPush(String raceId, String tokenId, String hash, String appName, String lang, DefaultCallback<String> callback) {
        // Push registration has no cached form, so this reports failure at once without touching
        // any cache.
        callback.onFailure(null, 0);
    }

    @Override
    public void getStatus(String raceId, String mode, DefaultCallback<HashMap<String, Integer>> callback) {
        // Status is not cached either, so every call fails with the miss signal.
        callback.onFailure(null, 0);
    }

    @Override
    public void getRacesList(DefaultCallback<RacesResponse> defaultCallback) {
        // The list is kept under the single constant key "default", matching postRacesList, and
        // this cache holds at most that one entry.
        RacesResponse racesResponse = cacheRacesResponse.getIfPresent("default");
        if (racesResponse != null) {
            defaultCallback.onSuccess(racesResponse);
        } else {
            defaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void getRaceInfo(String raceId, DefaultCallback<RaceInfo> raceCallback) {
        RaceInfo raceInfo = cacheRaceInfo.getIfPresent(raceId);
        if (raceInfo != null) {
            raceCallback.onSuccess(raceInfo);
        } else {
            raceCallback.onFailure(null, 0);
        }
    }

    @Override
    public void postRaceInfo(String raceId, RaceInfo raceInfo, DefaultCallback callback) {
        cacheRaceInfo.put(raceId, raceInfo);
        if (callback != null) {
            callback.onSuccess(raceInfo);
        }
    }

    /**
     * Wraps the lookup so that any exception, including the one Guava throws for a null key,
     * becomes a plain miss. get and delete then report failure instead of throwing.
     */
    private Race cacheRacesGetIfPresent(String raceId) {
        try{
            return cacheRaces.getIfPresent(raceId);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void get(String idRace, DefaultCallback<Race> defaultCallback) {
        Race race = cacheRacesGetIfPresent(idRace);
        if (race != null) {
            defaultCallback.onSuccess(race);
        } else {
            defaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void post(Race elem, DefaultCallback<Race> defaultCallback) {
        // Only races that pass hasValidData are stored, keyed by the id from getDataRace(). A null
        // race or invalid data gives onFailure(null, 0) and leaves the cache unchanged.
        if (elem != null && elem.hasValidData()) {
            cacheRaces.put(elem.getDataRace().getId(), elem);
            if (defaultCallback != null) {
                defaultCallback.onSuccess(elem);
            }
        } else {
            if (defaultCallback != null) {
                defaultCallback.onFailure(null, 0);
            }
        }
    }

    @Override
    public void delete(String idRace, DefaultCallback<Race> defaultCallback) {
        Race race = cacheRacesGetIfPresent(idRace);
        if (race != null) {
            // The race is read before it is invalidated, so the removed value can still be handed
            // to onSuccess.
            cacheRaces.invalidate(idRace);
            defaultCallback.onSuccess(race);
        } else {
            defaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void postLeadersOfSplit(String raceId, String stage, String split, String typeUser, LeadersSplitResponse response) {
        cacheLeadersSplitResponse.put(raceId + stage + split + typeUser, response);
    }

    @Override
    public void postRacesList(RacesResponse response) {
        cacheRacesResponse.put("default", response);
    }

    @Override
    public void invalidateAnyCache() {
        // Clears all seven caches, including trophies and race info.
        cacheRaces.invalidateAll();
        cacheLeadersSplitResponse.invalidateAll();
        cacheLeadersGroupResponse.invalidateAll();
        cacheRaceInfo.invalidateAll();
        cacheRacesResponse.invalidateAll();
        cacheRankingResponse.invalidateAll();
        cacheTrophyResponse.invalidateAll();
    }

    @Override
    public void invalidateLeaders() {
        cacheLeadersSplitResponse.invalidateAll();
        cacheLeadersGroupResponse.invalidateAll();
    }

    @Override
    public void getTrophies(String raceId, String userId, DefaultCallback<TrophyResponse> callback) {
        // Trophy keys put "_" between race and user, e.g. "r1" and "u7" give "r1_u7";
        // getTrophiesBounced writes with the same layout.
        TrophyResponse trophyResponse = cacheTrophyResponse.getIfPresent(raceId + "_" + userId);
        if (trophyResponse != null) {
            callback.onSuccess(trophyResponse);
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getTrophiesBounced(String raceId, String userId, TrophyResponse trophyResponse) {
        // This is the write side of getTrophies. The trophy cache holds at most one entry, so
        // storing a new race and user pair displaces the earlier one.
        cacheTrophyResponse.put(raceId + "_" + userId, trophyResponse);
    }

    @Override
    public void invalidateTrophiesCache() {
        cacheTrophyResponse.invalidateAll();
    }
}
