/*
 * Resolves a value by trying the RAM store, then the disk, then the cloud, each step starting only
 * when the one before reports failure. The first success ends the chain and goes to the caller.
 * Disk results are copied up to RAM, and cloud results are copied to disk and RAM.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

/**
 * Fetches from the RAM data store, then the disk, then the cloud. What the disk gives is stored in
 * RAM; what the cloud gives is stored on disk and in RAM (nulls are not stored).
 */
public abstract class GenericDataStoreFetcher<T> implements IDiskDataStoreFetcher<T>, ICacheDataStoreFetcher<T>, ICloudDataStoreFetcher<T> {

    private void fetchCloud(DefaultCallback<T> finalResult) {
        fetchCloudDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T fetchedFromCloud) {
                // A null success is still passed on to the caller, but it is never written back to
                // any store.
                if (fetchedFromCloud != null) {
                    // Disk is written before RAM, and both writes happen before the caller is
                    // told.
                    storeDiskDataStore(fetchedFromCloud);
                    storeRamDataStore(fetchedFromCloud);
                }
                finalResult.onSuccess(fetchedFromCloud);
            }

            @Override
            public void onFailure(String statusMessage, int statusCode) {
                // Only a cloud failure reaches the caller, and it carries the cloud's own status.
                finalResult.onFailure(statusMessage, statusCode);
            }
        });
    }

    private void fetchDisk(DefaultCallback<T> finalResult) {
        fetchDiskDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T fetchedFromDisk) {
                if (fetchedFromDisk != null) {
                    storeRamDataStore(fetchedFromDisk);
                }
                finalResult.onSuccess(fetchedFromDisk);
            }

            @Override
            public void onFailure(String statusMessage, int statusCode) {
                fetchCloud(finalResult);
            }
        });
    }

    public void fetch(DefaultCallback<T> finalResult) {
        fetchRamDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T fetchedFromCache) {
                // A null from RAM also counts as found; only a failure moves the chain on to disk.
                finalResult.onSuccess(fetchedFromCache);
            }

            @Override
            public void onFailure(String statusMessage, int statusCode) {
                fetchDisk(finalResult);
            }
        });
    }
}
