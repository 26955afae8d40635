/*
 * Keeps ranking responses in one in-memory cache under three key families: plain, full and
 * summary, each by race and locale. A Bounced call stores an entity; the matching reader returns
 * it or reports failure on a miss. getLastModification is never served from here.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

import java.util.concurrent.TimeUnit;

/**
 * Rankings kept in memory for a short while.
 */
public class CacheRankingDataStore extends CacheGenericDataStore implements IRankingDataStore {

    /**
     * The lifetime is given in milliseconds: 30 seconds becomes 30000 before buildCache receives
     * it.
     */
    private final Cache<String, RankingResponse> cache = buildCache(TimeUnit.SECONDS.toMillis(30), 20);

    /**
     * A miss never returns null to the caller; it reports onFailure with null and 0, and a hit
     * reports onSuccess.
     */
    private void read(String id, DefaultCallback<RankingResponse> defaultCallback) {
        RankingResponse response = cache.getIfPresent(id);
        if (response == null) {
            defaultCallback.onFailure(null, 0);
        } else {
            defaultCallback.onSuccess(response);
        }
    }

    @Override
    public void get(String race, String locale, DefaultCallback<RankingResponse> defaultCallback) {
        // The "ranking", "full" and "summary" prefixes keep three views of the same race and
        // locale from overwriting each other in the shared cache.
        read(buildId("ranking", race, locale), defaultCallback);
    }

    @Override
    public void getBounced(String race, String locale, RankingResponse entity) {
        cache.put(buildId("ranking", race, locale), entity);
    }

    @Override
    public void invalidateAll() {
        // Clears all three key families at once, since they share one cache.
        cache.invalidateAll();
    }

    @Override
    public void getFull(String race, String locale, DefaultCallback<RankingResponse> defaultCallback) {
        read(buildId("full", race, locale), defaultCallback);
    }

    @Override
    public void getFullBounced(String race, String locale, RankingResponse entity) {
        cache.put(buildId("full", race, locale), entity);
    }

    @Override
    public void getSummary(String race, String locale, DefaultCallback<RankingResponse> defaultCallback) {
        read(buildId("summary", race, locale), defaultCallback);
    }

    @Override
    public void getSummaryBounced(String race, String locale, RankingResponse entity) {
        cache.put(buildId("summary", race, locale), entity);
    }

    @Override
    public void getLastModification(String race, String locale, DefaultCallback<RankingModificationResponse> defaultCallback) {
        // Always reports failure with null and 0, whatever race or locale is asked.
        defaultCallback.onFailure(null, 0);
    }
}
