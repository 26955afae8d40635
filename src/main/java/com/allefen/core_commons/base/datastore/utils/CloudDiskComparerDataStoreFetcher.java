/*
 * Resolves a value through three tiers in sequence. fetch asks the RAM store first and returns a
 * hit directly. On a miss it reads disk, then queries the cloud whether or not the disk read
 * succeeded. A failed tier contributes null, and process passes both results to the subclass's
 * determine, caches the chosen value in RAM and reports it. Each step starts from the previous
 * step's callback, so disk and cloud are never queried at the same time.
 */
package com.allefen.core_commons.base.datastore.utils;

import android.util.Log;

import androidx.annotation.Nullable;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public abstract class CloudDiskComparerDataStoreFetcher<T> implements IDiskDataStoreFetcher<T>, ICacheDataStoreFetcher<T>, ICloudDataStoreFetcher<T> {

    /**
     * An exception from determine or from storing in RAM is reported as onFailure with a null
     * message and status 0. The RAM store is written only on the success path here.
     */
    private void process(T fetchedFromDisk, T fetchedFromCloud, DefaultCallback<T> finalResult) {
        try {
            T determinedObject = determine(fetchedFromDisk, fetchedFromCloud);
            storeRamDataStore(determinedObject);
            finalResult.onSuccess(determinedObject);
        } catch (Exception e) {
            Log.e(CloudDiskComparerDataStoreFetcher.class.toString(), "Error trying to determine fetch objects");
            finalResult.onFailure(null, 0);
        }
    }

    private void fetchCloud(T fetchedFromDisk, DefaultCallback<T> finalResult) {
        fetchCloudDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T fetchedFromCloud) {
                process(fetchedFromDisk, fetchedFromCloud, finalResult);
            }

            @Override
            public void onFailure(String statusMessage, int statusCode) {
                // A cloud failure still produces a result: determine receives the disk value with
                // a null cloud value.
                process(fetchedFromDisk, null, finalResult);
            }
        });
    }

    private void fetchDisk(DefaultCallback<T> finalResult) {
        fetchDiskDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T fetchedFromDisk) {
                fetchCloud(fetchedFromDisk, finalResult);
            }

            @Override
            public void onFailure(String statusMessage, int statusCode) {
                fetchCloud(null, finalResult);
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
                fetchDisk(finalResult);
            }
        });
    }

    /**
     * Determine which object fetched from disk and cloud is the final one.
     *
     * @param fetchedFromDisk Object fetched from disk. It can be null.
     * @param fetchedFromCloud Object fetched from cloud. It can be null.
     * @return Object to be used for the final result.
     */
    protected abstract T determine(@Nullable T fetchedFromDisk, @Nullable T fetchedFromCloud);
}
