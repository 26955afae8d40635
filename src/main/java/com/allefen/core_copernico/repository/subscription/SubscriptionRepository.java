/*
 * Declares the calls that manage a subscription of followed athletes: read one, create one from a
 * raw body string, add or remove one athlete, delete it, and drop the cache. All except
 * invalidateCache answer through a DefaultCallback.
 */
package com.allefen.core_copernico.repository.subscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;

/**
 * Subscriptions (followed athletes) of Copernico.
 */
public interface SubscriptionRepository {

    void getSubscription(String race, String event, String subscriptionId, DefaultCallback<SubscriptionResponse> callback);

    /**
     * Takes the whole request body as one string, so callers build it themselves.
     */
    void postSubscription(String body, DefaultCallback<SubscriptionPostResponse> callback);

    /**
     * Adding takes no event while removing does; both carry a token and a lang.
     */
    void putAthleteToSubscription(String race, String subscriptionId, String athleteId, String token, String app_name, String lang, DefaultCallback<SubscriptionResponse> callback);

    void deleteSubscription(String race, String subscriptionId, DefaultCallback<SubscriptionResponse> callback);

    void deleteAthleteFromSubscription(String race, String event, String subscriptionId, String athleteId, String token, String lang, DefaultCallback<SubscriptionResponse> callback);

    void invalidateCache();

}
