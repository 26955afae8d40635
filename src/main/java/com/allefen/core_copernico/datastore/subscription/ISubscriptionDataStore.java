/*
 * Declares subscription operations keyed by event and timing, each answering through a
 * DefaultCallback except invalidateCache, which takes nothing. Adding or removing an athlete
 * passes the athlete id together with token, appName and lang.
 */
package com.allefen.core_copernico.datastore.subscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;

/**
 * Source of data for subscriptions (followed athletes).
 */
public interface ISubscriptionDataStore {

    void getSubscription(String event, String timing, String code, DefaultCallback<SubscriptionResponse> callback);

    /**
     * This overload delivers only the new subscription's id, wrapped in a
     * SubscriptionPostResponse.
     */
    void postSubscription(String event, DefaultCallback<SubscriptionPostResponse> callback);

    void putAthleteToSubscription(String event, String timing, String athlete, String token, String appName, String lang, DefaultCallback<SubscriptionResponse> callback);

    /**
     * Takes token, lang, appName in that order, unlike putAthleteToSubscription's token, appName,
     * lang; all are strings, so swapped arguments compile without error.
     */
    void putAthleteToSubscriptionBounded(String event, String timing, String token, String lang, String appName, SubscriptionResponse subscription, DefaultCallback callback);

    void deleteSubscription(String event, String timing, DefaultCallback<SubscriptionResponse> callback);

    void deleteAthleteFromSubscription(String event, String timing, String athlete, String token, String appName, String lang, DefaultCallback<SubscriptionResponse> callback);

    /**
     * Overload that receives a SubscriptionResponse for one athlete and answers through an untyped
     * callback.
     */
    void postSubscription(String event, String athleteId, String timing, SubscriptionResponse subscriptionResponse, DefaultCallback callback);

    void invalidateCache();

}
