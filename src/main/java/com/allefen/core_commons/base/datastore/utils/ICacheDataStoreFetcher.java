package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

/**
 * Part of a fetcher that reads and stores in the RAM data store.
 */
public interface ICacheDataStoreFetcher<T> {

    void fetchRamDataStore(DefaultCallback<T> callback);

    void storeRamDataStore(T data);
}
