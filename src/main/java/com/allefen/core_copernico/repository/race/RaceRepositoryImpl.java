/*
 * Answers race queries by combining a cloud data store and a cache data store that share the
 * IRaceDataStore interface. Leaders, trophies, split times, the race list, race info and the race
 * itself go through fetcher objects that receive three hooks (read the cache, write into the
 * cache, read the cloud), and the fetcher decides when each one runs. The hashtag, start time,
 * elevations, points and categories all call get and then pick one field from the loaded Race,
 * turning an incomplete race into a failure. Status, push and the caller-visible delete result
 * come from the cloud directly, while the invalidate methods only touch the cache.
 */
package com.allefen.core_copernico.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_commons.base.datastore.utils.CloudCacheDataStoreFetcher;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.datastore.race.IRaceDataStore;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.TrophyResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class RaceRepositoryImpl implements RaceRepository {
    /**
     * Remote source read by every fetcher's cloud hook, and the only store used for status, push
     * and the delete result the caller sees.
     */
    private IRaceDataStore dsCloud;
    /**
     * Local store that the fetchers read from and write cloud results into; the invalidate methods
     * clear parts of it.
     */
    private IRaceDataStore dsCache;

    public RaceRepositoryImpl(IRaceDataStore dsCloud, IRaceDataStore dsCache) {
        this.dsCloud = dsCloud;
        this.dsCache = dsCache;
    }

    /**
     * Reuses get, so the race comes from whichever store the fetcher picks; failures from get are
     * passed on with their error and code unchanged.
     */
    @Override
    public void getHashtagOfRace(String raceId, final DefaultCallback<String> callback) {
        get(raceId, new DefaultCallback<Race>() {
            @Override
            public void onFailure(String error, int errorCode) {
                callback.onFailure(error, errorCode);
            }

            @Override
            public void onSuccess(Race race) {
                // Needs both a valid race and a Twitter block, so a race without one yields
                // onFailure(null, 0); a null hashtag inside an existing block still goes to
                // onSuccess.
                if (isValidRace(race) && race.getDataRace().getTwitter() != null)
                    callback.onSuccess(race.getDataRace().getTwitter().getHashtag());
                else
                    callback.onFailure(null, 0);
            }
        });
    }

    /**
     * eventIndex selects from the race's event list without a range check here, so callers must
     * pass an index that exists for this race.
     */
    @Override
    public void getStartDate(String raceId, final int eventIndex, final DefaultCallback<String> defaultCallback) {
        get(raceId, new DefaultCallback<Race>() {
            @Override
            public void onFailure(String error, int errorCode) {
                defaultCallback.onFailure(error, errorCode);
            }

            @Override
            public void onSuccess(Race race) {
                // The same isValidRace gate and onFailure(null, 0) fallback are shared by
                // getElevations, getPoints and getCategories.
                if (isValidRace(race))
                    defaultCallback.onSuccess(race.getDataRace().getEvents().get(eventIndex).getStartTime());
                else
                    defaultCallback.onFailure(null, 0);
            }
        });
    }

    /**
     * Elevations come from the chosen event's map; the map itself is not null-checked before
     * getElevations is called.
     */
    @Override
    public void getElevations(String raceId, final int eventIndex, final DefaultCallback<ArrayList<Double>> defaultCallback) {
        get(raceId, new DefaultCallback<Race>() {
            @Override
            public void onFailure(String error, int errorCode) {
                defaultCallback.onFailure(error, errorCode);
            }

            @Override
            public void onSuccess(Race race) {
                if (isValidRace(race))
                    defaultCallback.onSuccess(race.getDataRace().getEvents().get(eventIndex).getMap().getElevations());
                else
                    defaultCallback.onFailure(null, 0);
            }
        });
    }

    /**
     * Each hook uses the same four keys, so the cache is read and written under the same race,
     * event, split and category the cloud is asked for.
     */
    @Override
    public void getLeadersOfSplit(String race, String event, String split, final String category, DefaultCallback<LeadersSplitResponse> callback) {
        new CacheCloudDataStoreFetcher<LeadersSplitResponse>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<LeadersSplitResponse> callback) {
                dsCache.getLeadersOfSplit(race, event, split, category, callback);
            }

            @Override
            public void storeRamDataStore(LeadersSplitResponse data) {
                dsCache.postLeadersOfSplit(race, event, split, category, data);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<LeadersSplitResponse> callback) {
                dsCloud.getLeadersOfSplit(race, event, split, category, callback);
            }
        }.fetch(callback);
    }

    /**
     * Unlike the other fetching methods this one uses CloudCacheDataStoreFetcher, though the three
     * hooks have the same shape.
     */
    @Override
    public void getSplittimes(String race, String event, String split, DefaultCallback<RankingResponse> callback) {
        new CloudCacheDataStoreFetcher<RankingResponse>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<RankingResponse> callback) {
                dsCache.getSplitTimes(race, event, split, callback);
            }

            @Override
            public void storeRamDataStore(RankingResponse data) {
                // The null callback means the outcome of the cache write is not observed.
                dsCache.postSplitTimes(race, event, split, data, null);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RankingResponse> callback) {
                dsCloud.getSplitTimes(race, event, split, callback);
            }
        }.fetch(callback);
    }

    /**
     * A race is usable only when the object, its data and the data's id are all non-null; for
     * example, a Race whose data has no id makes every event lookup report onFailure(null, 0).
     */
    private boolean isValidRace(Race race) {
        return race != null && race.getDataRace() != null && race.getDataRace().getId() != null;
    }

    @Override
    public void getPoints(String raceId, final int eventIndex, final DefaultCallback<ArrayList<Point>> defaultCallback) {
        get(raceId, new DefaultCallback<Race>() {
            @Override
            public void onFailure(String error, int errorCode) {
                defaultCallback.onFailure(error, errorCode);
            }

            @Override
            public void onSuccess(Race race) {
                if (isValidRace(race))
                    defaultCallback.onSuccess(race.getDataRace().getEvents().get(eventIndex).getMap().getPoints());
                else
                    defaultCallback.onFailure(null, 0);
            }
        });
    }

    /**
     * Leaders are keyed by race and event; the store hook passes the cloud result to
     * getLeadersBounced, and invalidateLeadersCache calls the cache's leader invalidation.
     */
    @Override
    public void getLeaders(String race, String event, DefaultCallback<LeadersGroupResponse> callback) {
        new CacheCloudDataStoreFetcher<LeadersGroupResponse>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<LeadersGroupResponse> callback) {
                dsCache.getLeaders(race, event, callback);
            }

            @Override
            public void storeRamDataStore(LeadersGroupResponse data) {
                dsCache.getLeadersBounced(race, event, data);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<LeadersGroupResponse> callback) {
                dsCloud.getLeaders(race, event, callback);
            }
        }.fetch(callback);
    }

    @Override
    public void getCategories(String raceId, final int eventIndex, final DefaultCallback<ArrayList<Category>> callback) {
        get(raceId, new DefaultCallback<Race>() {
            @Override
            public void onFailure(String error, int errorCode) {
                callback.onFailure(error, errorCode);
            }

            @Override
            public void onSuccess(Race race) {
                if (isValidRace(race))
                    callback.onSuccess(race.getDataRace().getEvents().get(eventIndex).getCategories());
                else
                    callback.onFailure(null, 0);
            }
        });
    }

    /**
     * Read from the cloud on every call; no fetcher is involved, so nothing is cached.
     */
    @Override
    public void getStatus(String raceId, String event, DefaultCallback<HashMap<String, Integer>> callback) {
        dsCloud.getStatus(raceId, event, callback);
    }

    /**
     * Sends the push through the cloud store only; changesJson is passed along without being
     * parsed here.
     */
    @Override
    public void postPush(String raceId, String eventId, String title, String message, String changesJson, DefaultCallback<String> callback) {
        dsCloud.postPush(raceId, eventId, title, message, changesJson, callback);
    }

    /**
     * The race list takes no key, so the cache hooks receive only the callback or the data.
     */
    @Override
    public void getRacesList(DefaultCallback<RacesResponse> callback) {
        new CacheCloudDataStoreFetcher<RacesResponse>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<RacesResponse> callback) {
                dsCache.getRacesList(callback);
            }

            @Override
            public void storeRamDataStore(RacesResponse data) {
                dsCache.postRacesList(data);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RacesResponse> callback) {
                dsCloud.getRacesList(callback);
            }
        }.fetch(callback);
    }

    /**
     * Race info is keyed by race id in all three hooks; the cache write passes a null callback, as
     * getSplittimes does.
     */
    @Override
    public void getRaceInfo(String race, DefaultCallback<RaceInfo> callback) {
        new CacheCloudDataStoreFetcher<RaceInfo>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<RaceInfo> callback) {
                dsCache.getRaceInfo(race, callback);
            }

            @Override
            public void storeRamDataStore(RaceInfo data) {
                dsCache.postRaceInfo(race, data, null);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RaceInfo> callback) {
                dsCloud.getRaceInfo(race, callback);
            }
        }.fetch(callback);
    }

    /**
     * Central lookup behind every per-event method; the cache is read by id, but post receives
     * only the Race and no separate id.
     */
    @Override
    public void get(String id, DefaultCallback<Race> callback) {
        new CacheCloudDataStoreFetcher<Race>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<Race> callback) {
                dsCache.get(id, callback);
            }

            @Override
            public void storeRamDataStore(Race data) {
                dsCache.post(data, null);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<Race> callback) {
                dsCloud.get(id, callback);
            }
        }.fetch(callback);
    }

    /**
     * Mirrors getLeaders: the store hook passes the cloud result to getTrophiesBounced, and
     * invalidateTrophiesCache is the matching cache clear.
     */
    @Override
    public void getTrophies(String race, String event, DefaultCallback<TrophyResponse> callback) {
        new CacheCloudDataStoreFetcher<TrophyResponse>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<TrophyResponse> callback) {
                dsCache.getTrophies(race, event, callback);
            }

            @Override
            public void storeRamDataStore(TrophyResponse data) {
                dsCache.getTrophiesBounced(race, event, data);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<TrophyResponse> callback) {
                dsCloud.getTrophies(race, event, callback);
            }
        }.fetch(callback);
    }

    /**
     * The caller's callback is wired only to the cloud deletion, so that outcome alone decides
     * success or failure; the cache deletion is started right after, without waiting for the cloud
     * result.
     */
    @Override
    public void delete(String id, DefaultCallback<Race> callback) {
        dsCloud.delete(id, callback);
        // The result of the cache deletion is ignored.
        dsCache.delete(id, new DefaultCallback<Race>() {
            @Override
            public void onFailure(String error, int errorCode) {

            }

            @Override
            public void onSuccess(Race data) {

            }
        });
    }

    /**
     * Invalidation reaches only the cache store; the cloud store is never touched by these three
     * methods.
     */
    @Override
    public void invalidateAnyCache() {
        dsCache.invalidateAnyCache();
    }

    @Override
    public void invalidateLeadersCache() {
        dsCache.invalidateLeaders();
    }

    @Override
    public void invalidateTrophiesCache() {
        dsCache.invalidateTrophiesCache();
    }
}
