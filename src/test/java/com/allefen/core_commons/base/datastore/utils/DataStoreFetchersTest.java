/*
 * Checks the order in which three fetchers consult their stores, using map-backed Store fakes that
 * log every key read. Each helper builds a new anonymous fetcher bound to one key, routes its
 * fetch and store hooks to the ram, disk and cloud fakes, and blocks on an AwaitCallback until the
 * fetcher answers. The tests then read the stores' maps and read logs to see which store answered
 * and where the result was copied.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.AwaitCallback;
import com.allefen.core_commons.base.dao.api.DefaultCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The fetch orders of the repositories' fetchers: RAM then cloud (copernico and core_virtual races),
 * cloud then RAM (subscriptions, split times), RAM then disk then cloud (sportmaniacs rankings).
 */
public class DataStoreFetchersTest {

    /** A data store that answers from a map and counts the reads. */
    static class Store {
        final Map<String, String> data = new HashMap<>();
        /**
         * Every key asked for, in order, hits and misses alike; the tests use its size and
         * emptiness to show whether a store was consulted.
         */
        final List<String> reads = new ArrayList<>();
        final String name;

        Store(String name) {
            this.name = name;
        }

        void get(String key, DefaultCallback<String> callback) {
            reads.add(key);
            String value = data.get(key);
            if (value != null) {
                callback.onSuccess(value);
            } else {
                // The failure text names the store and the key, so tests can tell which store's
                // error reached the caller.
                callback.onFailure(name + " has no " + key, 404);
            }
        }
    }

    private final Store ram = new Store("ram");
    private final Store disk = new Store("disk");
    private final Store cloud = new Store("cloud");

    /**
     * Wires a CacheCloudDataStoreFetcher with a RAM lookup, a RAM write-back and a cloud lookup;
     * this fetcher has no disk hooks.
     */
    private AwaitCallback<String> cacheCloud(String key) throws InterruptedException {
        AwaitCallback<String> callback = new AwaitCallback<>();
        new CacheCloudDataStoreFetcher<String>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<String> callback) {
                ram.get(key, callback);
            }

            @Override
            public void storeRamDataStore(String data) {
                ram.data.put(key, data);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<String> callback) {
                cloud.get(key, callback);
            }
        }.fetch(callback);
        return callback.await();
    }

    /**
     * Same three hooks on a CloudCacheDataStoreFetcher, whose order is reversed: the cloud first,
     * with RAM as the fallback.
     */
    private AwaitCallback<String> cloudCache(String key) throws InterruptedException {
        AwaitCallback<String> callback = new AwaitCallback<>();
        new CloudCacheDataStoreFetcher<String>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<String> callback) {
                ram.get(key, callback);
            }

            @Override
            public void storeRamDataStore(String data) {
                ram.data.put(key, data);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<String> callback) {
                cloud.get(key, callback);
            }
        }.fetch(callback);
        return callback.await();
    }

    /**
     * GenericDataStoreFetcher adds disk lookup and write-back, giving it three tiers.
     */
    private AwaitCallback<String> generic(String key) throws InterruptedException {
        AwaitCallback<String> callback = new AwaitCallback<>();
        new GenericDataStoreFetcher<String>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<String> callback) {
                disk.get(key, callback);
            }

            @Override
            public void storeDiskDataStore(String data) {
                disk.data.put(key, data);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<String> callback) {
                cloud.get(key, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<String> callback) {
                ram.get(key, callback);
            }

            @Override
            public void storeRamDataStore(String data) {
                ram.data.put(key, data);
            }
        }.fetch(callback);
        return callback.await();
    }

    @Test
    public void cacheCloudAsksTheCloudOnlyOnARamMiss() throws Exception {
        cloud.data.put("race", "from cloud");

        assertEquals("from cloud", cacheCloud("race").result);
        assertEquals("from cloud", ram.data.get("race"));
        // Changing the cloud value after the first fetch shows that the second answer came from
        // RAM; the cloud was read once.
        cloud.data.put("race", "changed");
        assertEquals("from cloud", cacheCloud("race").result);
        assertEquals(1, cloud.reads.size());

        AwaitCallback<String> missing = cacheCloud("other");
        assertFalse(missing.success);
        // When RAM and the cloud both miss, the cloud's message and code are passed on, not RAM's.
        assertEquals("cloud has no other", missing.message);
        assertEquals(404, missing.code);
    }

    @Test
    public void cloudCacheFallsBackToRamWhenTheCloudFails() throws Exception {
        cloud.data.put("sub", "fresh");
        assertEquals("fresh", cloudCache("sub").result);
        assertEquals("fresh", ram.data.get("sub"));

        // With the cloud emptied, the fetcher has to fall back to the RAM copy stored by the
        // previous call.
        cloud.data.clear();
        assertEquals("fresh", cloudCache("sub").result);

        AwaitCallback<String> none = cloudCache("gone");
        assertFalse(none.success);
        // When both miss, the cloud's failure is reported, as with cacheCloud.
        assertEquals("cloud has no gone", none.message);
    }

    @Test
    public void genericReadsDiskBeforeCloudAndStoresWhatItFinds() throws Exception {
        disk.data.put("ranking", "on disk");
        assertEquals("on disk", generic("ranking").result);
        assertEquals("on disk", ram.data.get("ranking"));
        // A disk hit is copied up to RAM and the cloud is never asked.
        assertTrue(cloud.reads.isEmpty());

        cloud.data.put("summary", "from cloud");
        assertEquals("from cloud", generic("summary").result);
        // A disk miss falls through to the cloud, whose answer is written to both disk and RAM.
        assertEquals("from cloud", disk.data.get("summary"));
        assertEquals("from cloud", ram.data.get("summary"));
    }
}
