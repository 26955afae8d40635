/*
 * Helpers for subclasses that keep data in memory. buildCache makes a Guava cache whose entries
 * expire a fixed number of milliseconds after writing, and buildId joins ids into a key for it.
 */
package com.allefen.core_commons.base.datastore;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public abstract class CacheGenericDataStore {

    protected <T> Cache<String, T> buildCache(long expireTime, int maxSize) {
        final CacheBuilder<Object, Object> builder = CacheBuilder.newBuilder()
                .concurrencyLevel(4)
                .maximumSize(maxSize)
                .expireAfterWrite(expireTime, TimeUnit.MILLISECONDS);
        return builder.build();

    }

    /**
     * Each id is followed by a dot, so ("a","b") gives "a.b." and no ids give "".
     */
    protected String buildId(String... itemIds) {
        StringBuilder id = new StringBuilder();
        for (String itemId : itemIds) {
            id.append(itemId);
            id.append(".");
        }
        return id.toString();
    }
}
