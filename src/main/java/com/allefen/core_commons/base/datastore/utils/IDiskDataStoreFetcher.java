package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

/**
 * Part of a fetcher that reads and stores in the disk data store.
 */
public interface IDiskDataStoreFetcher<T> {

    void fetchDiskDataStore(DefaultCallback<T> callback);

    void storeDiskDataStore(T data);
}
