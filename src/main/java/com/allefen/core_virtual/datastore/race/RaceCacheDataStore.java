/*
 * In-memory IRaceDataStore holding race lists and single races in two Guava caches, keyed by group
 * followed by lang. The get methods only read the caches; entries arrive only through the Bounced
 * methods, and a miss is reported as a failure.
 */
package com.allefen.core_virtual.datastore.race;

import androidx.annotation.NonNull;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.race.CVRacesResponse;

public class RaceCacheDataStore extends CacheGenericDataStore implements IRaceDataStore {

    private final Cache<String, CVRacesResponse> racesCache;
    private final Cache<String, CVRaceResponse> raceCache;

    public RaceCacheDataStore(int size) {
        racesCache = buildCache(size, 1);
        raceCache = buildCache(size, 2);
    }

    @Override
    public void getRacesListByGroup(@NonNull String group, @NonNull String lang, @NonNull DefaultCallback<CVRacesResponse> callback) {
        // The key is plain concatenation, so group "ab" with lang "c" and group "a" with lang "bc"
        // both read the key "abc".
        CVRacesResponse response = racesCache.getIfPresent(group+lang);
        if(response != null)
            callback.onSuccess(response);
        else
            callback.onFailure(null, 0);
    }

    @Override
    public void getRacesListByGroupBounced(@NonNull String group, @NonNull String lang, @NonNull CVRacesResponse response) {
        // Stores or replaces the entry under the same key that getRacesListByGroup reads.
        racesCache.put(group+lang, response);
    }

    @Override
    public void getRace(@NonNull String group, @NonNull String lang, @NonNull DefaultCallback<CVRaceResponse> callback) {
        CVRaceResponse response = raceCache.getIfPresent(group+lang);
        if(response != null)
            callback.onSuccess(response);
        else
            callback.onFailure(null, 0);
    }

    @Override
    public void getRaceBounced(@NonNull String group, @NonNull String lang, @NonNull CVRaceResponse response) {
        raceCache.put(group+lang, response);
    }

    @Override
    public void invalidate() {
        // Clears both caches at once; there is no per-group invalidation.
        raceCache.invalidateAll();
        racesCache.invalidateAll();
    }
}
