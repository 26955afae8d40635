/*
 * Exercises the encrypted disk store and the Guava-backed RAM store through a
 * CloudDiskComparerDataStoreFetcher whose cloud is simulated. Small subclasses expose the
 * protected read, write and file helpers for one Profile type. fetch() wires them into a new
 * fetcher for each call, with a determine() that merges the disk and cloud copies. The first fetch
 * must ask the cloud, merge, and leave the result in RAM, so that a second fetch is served from
 * RAM with no cloud call. Disk writes are awaited by polling the file before anything reads it.
 */
package com.allefen.core_commons.base.datastore;

import android.content.Context;

import androidx.annotation.Nullable;

import com.allefen.core_commons.AwaitCallback;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CloudDiskComparerDataStoreFetcher;
import com.google.common.cache.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The disk and RAM data stores of core_commons joined by the cloud/disk comparer fetcher, as
 * view_commons' AppRepositoryImpl joins them for the app profile.
 */
@RunWith(RobolectricTestRunner.class)
public class DiskAndCacheDataStoresTest {

    /**
     * color is the field determine() fills in from the disk copy when the cloud omits it.
     */
    static class Profile implements Serializable {
        String name;
        String color;

        Profile(String name, String color) {
            this.name = name;
            this.color = color;
        }
    }

    static class DiskProfileStore extends DiskGenericDataStore {
        DiskProfileStore(Context context) {
            // The base store gets "profile_" as its prefix; files are reached only through
            // getFile(id).
            super(context, "profile_");
        }

        void get(String id, DefaultCallback<Profile> callback) {
            read(getFile(id), callback, Profile.class);
        }

        void put(String id, Profile profile) {
            write(getFile(id), profile, Profile.class);
        }

        File file(String id) {
            return getFile(id);
        }

        void awaitWritten(String id) throws InterruptedException {
            // Polls every 5 ms, at most 400 times (about 2 s), until the file has content and the
            // base class no longer holds its internal lock; on timeout it returns quietly and the
            // read that follows fails the test instead.
            for (int i = 0; i < 400 && !(getFile(id).length() > 0 && !isFileInternallyLocked(getFile(id))); i++) {
                Thread.sleep(5);
            }
        }
    }

    static class CacheProfileStore extends CacheGenericDataStore {
        /**
         * Keys go through buildId with the same "profile" part in both get and put, so lookups
         * find what was stored.
         */
        private final Cache<String, Profile> cache = buildCache(60000, 4);

        void get(String id, DefaultCallback<Profile> callback) {
            Profile profile = cache.getIfPresent(buildId("profile", id));
            if (profile != null) {
                callback.onSuccess(profile);
            } else {
                // A miss is reported as a failure with no message and code 0; the first test
                // expects the fetcher to move on to disk and cloud after it.
                callback.onFailure(null, 0);
            }
        }

        void put(String id, Profile profile) {
            cache.put(buildId("profile", id), profile);
        }
    }

    private final DiskProfileStore disk = new DiskProfileStore(RuntimeEnvironment.getApplication());
    private final CacheProfileStore ram = new CacheProfileStore();
    /**
     * Counts fetchCloudDataStore calls across fetches; JUnit creates a new instance for each test,
     * so the counter and the RAM store start empty in every test.
     */
    private final AtomicInteger cloudCalls = new AtomicInteger();

    private void fetch(String id, Profile fromCloud, DefaultCallback<Profile> callback) {
        new CloudDiskComparerDataStoreFetcher<Profile>() {
            // Merge rule: with no cloud copy the disk copy is returned, possibly null; otherwise
            // the cloud copy wins but takes the disk color when its own is null, changing the
            // cloud object itself. Example: disk (Old name, #ff0000) and cloud (New name, null)
            // give (New name, #ff0000).
            @Override
            protected Profile determine(@Nullable Profile fetchedFromDisk, @Nullable Profile fetchedFromCloud) {
                if (fetchedFromCloud == null) {
                    return fetchedFromDisk;
                }
                if (fetchedFromDisk != null && fetchedFromCloud.color == null) {
                    fetchedFromCloud.color = fetchedFromDisk.color;
                }
                return fetchedFromCloud;
            }

            @Override
            public void fetchDiskDataStore(DefaultCallback<Profile> callback) {
                disk.get(id, callback);
            }

            @Override
            public void storeDiskDataStore(Profile data) {
                disk.put(id, data);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<Profile> callback) {
                cloudCalls.incrementAndGet();
                if (fromCloud != null) {
                    callback.onSuccess(fromCloud);
                } else {
                    // A null cloud profile simulates being offline; the offline test expects the
                    // fetcher then to hand back the disk copy.
                    callback.onFailure("offline", 504);
                }
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<Profile> callback) {
                ram.get(id, callback);
            }

            @Override
            public void storeRamDataStore(Profile data) {
                ram.put(id, data);
            }
        }.fetch(callback);
    }

    @Test
    public void diskProfileIsCompletedByTheCloudAndThenServedFromRam() throws Exception {
        // Written straight to disk and awaited, so RAM is still empty and the fetch has to consult
        // disk and cloud.
        disk.put("app", new Profile("Old name", "#ff0000"));
        disk.awaitWritten("app");

        AwaitCallback<Profile> first = new AwaitCallback<>();
        fetch("app", new Profile("New name", null), first);
        assertTrue(first.await().success);
        assertEquals("New name", first.result.name);
        assertEquals("#ff0000", first.result.color);

        AwaitCallback<Profile> second = new AwaitCallback<>();
        // This cloud copy would change the name if it were used; the unchanged name and a cloud
        // count of 1 show that RAM answered.
        fetch("app", new Profile("Other", "#00ff00"), second);
        assertTrue(second.await().success);
        assertEquals("New name", second.result.name);
        assertEquals(1, cloudCalls.get());
    }

    @Test
    public void withoutCloudTheDiskProfileIsUsed() throws Exception {
        disk.put("offline", new Profile("Stored", "#0000ff"));
        disk.awaitWritten("offline");

        AwaitCallback<Profile> callback = new AwaitCallback<>();
        fetch("offline", null, callback);

        assertTrue(callback.await().success);
        assertEquals("Stored", callback.result.name);
    }

    @Test
    public void diskFilesAreEncrypted() throws Exception {
        disk.put("secret", new Profile("Visible name", "#123456"));
        disk.awaitWritten("secret");

        byte[] content = Files.readAllBytes(disk.file("secret").toPath());
        // ISO-8859-1 maps each byte to exactly one char, so a plain copy of the name anywhere in
        // the file would show up as a substring.
        assertFalse(new String(content, "ISO-8859-1").contains("Visible name"));
        // not a plain Java serialization stream (magic AC ED 00 05)
        assertFalse(content[0] == (byte) 0xAC && content[1] == (byte) 0xED && content[2] == 0 && content[3] == 5);

        AwaitCallback<Profile> callback = new AwaitCallback<>();
        // Reading back through the store recovers the name, so the stored bytes are decoded again
        // on read.
        disk.get("secret", callback);
        assertEquals("Visible name", callback.await().result.name);
    }
}
