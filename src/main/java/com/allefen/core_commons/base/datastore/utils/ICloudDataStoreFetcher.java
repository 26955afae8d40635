package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

/**
 * Part of a fetcher that reads from the cloud data store.
 */
public interface ICloudDataStoreFetcher<T> {

    void fetchCloudDataStore(DefaultCallback<T> callback);
}
