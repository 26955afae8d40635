package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

/**
 * Fetches from the cloud first and stores the result (when there is one) in the RAM data store; when the cloud fails,
 * falls back to the RAM data store.
 */
public abstract class CloudCacheDataStoreFetcher<T> implements ICacheDataStoreFetcher<T>, ICloudDataStoreFetcher<T> {

    private void fetchRam(String cloudMessage, int cloudCode, DefaultCallback<T> finalResult) {
        fetchRamDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T fetchedFromCache) {
                finalResult.onSuccess(fetchedFromCache);
            }

            @Override
            public void onFailure(String statusMessage, int statusCode) {
                finalResult.onFailure(cloudMessage, cloudCode);
            }
        });
    }

    public void fetch(DefaultCallback<T> finalResult) {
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
                fetchRam(statusMessage, statusCode, finalResult);
            }
        });
    }
}
