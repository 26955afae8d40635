/*
 * Runs ConcurrentRepository.enqueueCall through a small subclass. A call whose method name and
 * arguments match one still running gets null back and only waits. A call with a new key gets back
 * the callback that must do the work. Completing that callback delivers its success or failure to
 * every caller on the key and releases the key, so a later equal call starts afresh.
 */
package com.allefen.core_commons.base.repository;

import com.allefen.core_commons.AwaitCallback;
import com.allefen.core_commons.base.dao.api.DefaultCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Equal calls made while one is running share its result, as the sportmaniacs ranking and athlete
 * repositories use it.
 */
public class ConcurrentRepositoryTest {

    static class RankingRepository extends ConcurrentRepository {
        final List<DefaultCallback<String>> running = new ArrayList<>();

        void get(String race, String category, DefaultCallback<String> callback) {
            // The key is "get" plus race and category; a non-null result means this caller is the
            // first and must run the request with the returned callback.
            DefaultCallback<String> shared = enqueueCall(callback, "get", race, category);
            if (shared != null) {
                running.add(shared);
            }
        }
    }

    @Test
    public void equalCallsWaitForTheRunningOne() throws Exception {
        RankingRepository repository = new RankingRepository();
        AwaitCallback<String> first = new AwaitCallback<>();
        AwaitCallback<String> second = new AwaitCallback<>();
        AwaitCallback<String> otherCategory = new AwaitCallback<>();

        repository.get("demo", "all", first);
        repository.get("demo", "all", second);
        repository.get("demo", "female", otherCategory);
        // Only two keys are running: the first all-category call and the female one, because the
        // second equal call joined the first.
        assertEquals(2, repository.running.size());

        repository.running.get(0).onSuccess("ranking");
        assertEquals("ranking", first.await().result);
        assertEquals("ranking", second.await().result);

        // A failure reaches the waiter with its message and code, here 504.
        repository.running.get(1).onFailure("timeout", 504);
        assertFalse(otherCategory.await().success);
        assertEquals(504, otherCategory.code);

        AwaitCallback<String> later = new AwaitCallback<>();
        repository.get("demo", "all", later);
        // The first key has finished, so an equal call is no longer merged and adds a third
        // running callback.
        assertEquals(3, repository.running.size());
    }
}
