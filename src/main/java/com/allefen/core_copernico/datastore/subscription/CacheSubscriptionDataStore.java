/*
 * Keeps subscriptions in an in-memory Guava cache behind the same interface as the network store,
 * so callers can read and write them without a request. Entries are keyed by the event string
 * joined directly to a second string. getSubscription joins event and code, while the write and
 * delete methods join event and timing. Entries expire a fixed time after they are written, and at
 * most 10 are held. A miss is reported as onFailure(null, 0). Only putAthleteToSubscriptionBounded
 * and the five-argument postSubscription add entries.
 */
package com.allefen.core_copernico.datastore.subscription;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.model.DataAthlete;

import java.util.concurrent.TimeUnit;

public class CacheSubscriptionDataStore implements ISubscriptionDataStore {

    /**
     * Holds at most 10 subscriptions; Guava evicts entries as the size nears that bound.
     */
    private Cache<String, SubscriptionResponse> cacheSubscriptions;

    public CacheSubscriptionDataStore(int maxCacheTimeMs) {
        // The cast is unchecked because buildCache returns a wildcard-typed cache.
        cacheSubscriptions = (Cache<String, SubscriptionResponse>) buildCache(maxCacheTimeMs, 10);
    }

    private Cache<String, ?> buildCache(long durationTime, int maxSize) {
        // expireAfterWrite means reads do not extend an entry's life. With maxCacheTimeMs 60000,
        // an entry disappears 60 seconds after its last put, however often it is read.
        return CacheBuilder.newBuilder().concurrencyLevel(4).maximumSize(maxSize).expireAfterWrite(durationTime, TimeUnit.MILLISECONDS).build();
    }

    @Override
    public void getSubscription(String event, String timing, String code, DefaultCallback<SubscriptionResponse> callback) {
        // The key is event followed directly by code, so "E1" and "42" look up "E142". The
        // callback is used here without a null check.
        SubscriptionResponse subscriptionResponse = cacheSubscriptions.getIfPresent(event + code);
        if (subscriptionResponse != null) {
            callback.onSuccess(subscriptionResponse);
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void postSubscription(String event, DefaultCallback<SubscriptionPostResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void putAthleteToSubscription(String event, String timing, String athlete, String token, String lang, String appName, DefaultCallback<SubscriptionResponse> callback) {
        if (callback != null) {
            // No subscription is stored here; the caller only gets onFailure(null, 0), if a
            // callback was given.
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void putAthleteToSubscriptionBounded(String event, String timing, String token, String lang, String appName, SubscriptionResponse subscription, DefaultCallback callback) {
        // The put below replaces any existing entry for event+timing and restarts that key's
        // expiry clock.
        SubscriptionResponse response = cacheSubscriptions.getIfPresent(event + timing);
        if (response != null) {
            cacheSubscriptions.invalidate(event + timing);
        }
        cacheSubscriptions.put(event + timing, subscription);
        if (callback != null) {
            // The callback receives the same object that was just stored.
            callback.onSuccess(subscription);
        }
    }

    @Override
    public void deleteSubscription(String event, String timing, DefaultCallback<SubscriptionResponse> callback) {
        // On a hit, the entry is removed and the removed subscription is passed to onSuccess. On a
        // miss, onFailure(null, 0) is called.
        SubscriptionResponse response = cacheSubscriptions.getIfPresent(event + timing);
        if (response != null) {
            cacheSubscriptions.invalidate(event + timing);
            if (callback != null) {
                callback.onSuccess(response);
            }
        } else {
            if (callback != null) {
                callback.onFailure(null, 0);
            }
        }
    }

    @Override
    public void deleteAthleteFromSubscription(String event, String timing, String athlete, String token, String lang, String appName, DefaultCallback<SubscriptionResponse> callback) {
        // Removes only the first athlete whose id equals athlete. The change is made in the cached
        // object's own list, so later reads see it without a new put, and the expiry time is not
        // reset. athlete must be non-null because equals is called on it.
        SubscriptionResponse response = cacheSubscriptions.getIfPresent(event + timing);
        boolean deleted = false;
        if (response != null && response.getData() != null) {
            for (int i = 0; i < response.getData().size(); i++) {
                DataAthlete dataAthlete = response.getData().get(i);
                if (athlete.equals(dataAthlete.getId())) {
                    response.getData().remove(i);
                    deleted = true;
                    break;
                }
            }
        }
        if (callback != null) {
            if (deleted) {
                callback.onSuccess(response);
            } else {
                callback.onFailure(null, 0);
            }
        }
    }

    @Override
    public void postSubscription(String event, String athleteId, String timing, SubscriptionResponse subscriptionResponse, DefaultCallback callback) {
        // A null subscriptionResponse clears the event+timing entry, and the callback's onSuccess
        // then receives null.
        if (subscriptionResponse == null) {
            cacheSubscriptions.invalidate(event + timing);
        } else {
            cacheSubscriptions.put(event + timing, subscriptionResponse);
        }
        if (callback != null) {
            callback.onSuccess(subscriptionResponse);
        }
    }

    @Override
    public void invalidateCache() {
        // Empties the whole cache, whatever the event or timing.
        cacheSubscriptions.invalidateAll();
    }
}
