/*
 * Reads and changes subscriptions by combining a remote cloud data store with a local cache data
 * store of the same interface. Reads go through fetcher objects whose hooks read the cache, store
 * into the cache and read the cloud. Deletes are sent to both stores, and only the cloud's outcome
 * is reported to the caller. New subscriptions are posted to the cloud alone, and the cache can be
 * cleared on demand.
 */
package com.allefen.core_copernico.repository.subscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_commons.base.datastore.utils.CloudCacheDataStoreFetcher;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.subscription.ISubscriptionDataStore;

public class SubscriptionRepositoryImpl implements SubscriptionRepository {

	private ISubscriptionDataStore cloud;
	private ISubscriptionDataStore cache;

	/** Constructor */
	public SubscriptionRepositoryImpl(ISubscriptionDataStore cloud, ISubscriptionDataStore cache) {
		this.cloud = cloud;
		this.cache = cache;
	}

	/** *********************************************************************************************
	 *  CRUD
	 *
	 ** ********************************************************************************************/

	@Override
	public void getSubscription(final String race, final String event, final String subscriptionId, DefaultCallback<SubscriptionResponse> callback) {
		// The anonymous fetcher captures race, event and subscription id in its three hooks;
		// fetch(callback) decides the order in which they run and what reaches the caller.
		new CacheCloudDataStoreFetcher<SubscriptionResponse>() {

			@Override
			public void fetchRamDataStore(DefaultCallback<SubscriptionResponse> callback) {
				cache.getSubscription(race, event, subscriptionId, callback);
			}

			@Override
			public void storeRamDataStore(SubscriptionResponse value) {
				// Cache writes pass a null callback, so their success or failure is never reported
				// to anyone.
				cache.postSubscription(race, event, subscriptionId, value, null);
			}

			@Override
			public void fetchCloudDataStore(DefaultCallback<SubscriptionResponse> callback) {
				cloud.getSubscription(race, event, subscriptionId, callback);
			}

		}.fetch(callback);
	}

	@Override
	public void postSubscription(String body, DefaultCallback<SubscriptionPostResponse> callback) {
		cloud.postSubscription(body, callback);
	}

	@Override
	public void putAthleteToSubscription(final String race, final String subscriptionId, final String athleteId, final String token, final String app_name, final String lang, DefaultCallback<SubscriptionResponse> callback) {
		// Uses the cloud-cache fetcher, and the cache read hook below always fails with null and
		// 0, so the cache never supplies the result of this call.
		new CloudCacheDataStoreFetcher<SubscriptionResponse>() {

			@Override
			public void fetchRamDataStore(DefaultCallback<SubscriptionResponse> callback) {
				callback.onFailure(null, 0);
			}

			@Override
			public void storeRamDataStore(SubscriptionResponse value) {
				// The subscription returned by the cloud is written into the cache; app_name is
				// sent to the cloud but is not part of this cache call.
				cache.putAthleteToSubscriptionBounded(race, subscriptionId, athleteId, token, lang, value, null);
			}

			@Override
			public void fetchCloudDataStore(DefaultCallback<SubscriptionResponse> callback) {
				cloud.putAthleteToSubscription(race, subscriptionId, athleteId, token, app_name, lang, callback);
			}

		}.fetch(callback);
	}

	@Override
	public void deleteSubscription(String race, String subscriptionId, DefaultCallback<SubscriptionResponse> callback) {
		// The cache delete is issued before the cloud delete and does not depend on it; the
		// caller's callback hears only the cloud result.
		cache.deleteSubscription(race, subscriptionId, null);
		cloud.deleteSubscription(race, subscriptionId, callback);
	}

	@Override
	public void deleteAthleteFromSubscription(String race, String event, String subscriptionId, String athleteId, String token, String lang, DefaultCallback<SubscriptionResponse> callback) {
		cache.deleteAthleteFromSubscription(race, event, subscriptionId, athleteId, token, lang, null);
		cloud.deleteAthleteFromSubscription(race, event, subscriptionId, athleteId, token, lang, callback);
	}

	/** *********************************************************************************************
	 *  CACHE
	 *
	 ** ********************************************************************************************/

	@Override
	public void invalidateCache() {
		cache.invalidateCache();
	}

}
