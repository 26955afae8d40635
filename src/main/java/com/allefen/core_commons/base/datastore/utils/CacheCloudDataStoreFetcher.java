package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

/**
 * Fetches from the RAM data store first; when it has nothing, fetches from the cloud and stores the
 * result (when there is one) in the RAM data store.
 */
public abstract class CacheCloudDataStoreFetcher<T> implements ICacheDataStoreFetcher<T>, ICloudDataStoreFetcher<T> {

    private void fetchCloud(DefaultCallback<T> finalResult) {
        fetchCloudDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T fetchedFromCloud) {
                if (fetchedFromCloud != null) {
                    storeRamDataStore(fetchedFromCloud);
                }
                finalResult.onSuccess(fetchedFromCloud);
            }

            @Override
            public void onFailure(String statusMessage, int statusCode) {
                finalResult.onFailure(statusMessage, statusCode);
            }
        });
    }

    public void fetch(DefaultCallback<T> finalResult) {
        fetchRamDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T fetchedFromCache) {
                finalResult.onSuccess(fetchedFromCache);
            }

            @Override
            public void onFailure(String statusMessage, int statusCode) {
                fetchCloud(finalResult);
            }
        });
    }
}
