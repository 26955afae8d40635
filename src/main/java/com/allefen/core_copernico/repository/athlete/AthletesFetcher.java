/*
 * Fetches a race's athletes matching a filter for CacheCloudDataStoreFetcher, using the disk and
 * cloud stores of the owning repository. The local read asks the disk store for race and filter.
 * The cloud path downloads the full unfiltered list, writes it to disk, then re-reads the disk
 * with the filter, so filtering always happens in the disk store. Unlike the unfiltered
 * getAthletes, cloud data here is not passed through flattenEvent before it is saved.
 */
package com.allefen.core_copernico.repository.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;

/**
 * Custom fetcher para obtener los competidores.
 */
class AthletesFetcher extends CacheCloudDataStoreFetcher<AthletesResponse> {

    final AthleteRepositoryImpl repository;
    final String race;
    final String filter;

    AthletesFetcher(AthleteRepositoryImpl repository, String race, String filter) {
        this.repository = repository;
        this.race = race;
        this.filter = filter;
    }

    @Override
    public void fetchCloudDataStore(final DefaultCallback<AthletesResponse> callback) {
        //Fetch de athletas remoto.
        repository.dsCloud.getAthletes(race, new UnifiedDefaultCallback<AthletesResponse>() {
            @Override
            public void onResult(boolean success, AthletesResponse response, String description, int statusCode) {
                if (success) {
                    // Guarda en disco y despues lee de disco aplicando el filtro.
                    repository.dsDisk.postAthletes(race, response, new UnifiedDefaultCallback() {
                        @Override
                        public void onResult(boolean success, Object data, String description, int statusCode) {
                            // Runs whether or not the disk write succeeded, so a failed write
                            // still yields a filtered read of whatever the disk holds.
                            repository.dsDisk.getAthletes(race, filter, callback);
                        }
                    });
                } else {
                    // Cloud failures are passed through with their description and status, without
                    // trying the disk.
                    callback.onFailure(description, statusCode);
                }
            }
        });
    }

    @Override
    public void fetchRamDataStore(DefaultCallback<AthletesResponse> callback) {
        repository.dsDisk.getAthletes(race, filter, callback);
    }

    /**
     * Nothing to do here, because the cloud path has already saved the full list to disk.
     */
    @Override
    public void storeRamDataStore(AthletesResponse object) {
        //Empty by design
    }
}
