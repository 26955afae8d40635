/*
 * Serves race lists and single races by combining a cache store and a cloud store through
 * CacheCloudDataStoreFetcher. For each request the fetcher receives three hooks: read the cloud,
 * read the cache, and write a result into the cache. The fetcher decides the order in which those
 * hooks run, not this class.
 */
package com.allefen.core_virtual.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_virtual.datastore.race.IRaceDataStore;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.race.CVRacesResponse;

public class RaceRepository implements IRaceRepository {
    private final IRaceDataStore cache;
    private final IRaceDataStore cloud;

    public RaceRepository(IRaceDataStore cache, IRaceDataStore cloud) {
        this.cache = cache;
        this.cloud = cloud;
    }

    @Override
    public void getRacesListByGroup(final String group, final String lang, final DefaultCallback<CVRacesResponse> callback) {
        // The hooks capture group and lang, hence the final parameters. Each hook's own callback
        // parameter shadows the method's callback, which is handed to fetch at the end.
        new CacheCloudDataStoreFetcher<CVRacesResponse>() {

            @Override
            public void fetchCloudDataStore(DefaultCallback<CVRacesResponse> callback) {
                cloud.getRacesListByGroup(group, lang, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<CVRacesResponse> callback) {
                cache.getRacesListByGroup(group, lang, callback);
            }

            @Override
            public void storeRamDataStore(CVRacesResponse item) {
                // Writes with the same group and lang that fetchRamDataStore reads with.
                cache.getRacesListByGroupBounced(group, lang, item);
            }
        }.fetch(callback);
    }

    @Override
    public void getRace(final String id, final String lang, final DefaultCallback<CVRaceResponse> callback) {
        new CacheCloudDataStoreFetcher<CVRaceResponse>() {

            @Override
            public void fetchCloudDataStore(DefaultCallback<CVRaceResponse> callback) {
                cloud.getRace(id, lang, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<CVRaceResponse> callback) {
                cache.getRace(id, lang, callback);
            }

            @Override
            public void storeRamDataStore(CVRaceResponse item) {
                // Like the list case, it stores under the same id and lang that the cache read
                // uses.
                cache.getRaceBounced(id, lang, item);
            }
        }.fetch(callback);
    }

    @Override
    public void invalidateCaches() {
        // Only the cache store is invalidated; the cloud store is not touched.
        cache.invalidate();
    }
}
