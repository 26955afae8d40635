/*
 * Serves race rankings for a race and category from three stores: an in-memory cache, a disk store
 * and a cloud store. Each read (get, getSummary, getFull) is first handed to enqueueCall. If that
 * returns a callback, a GenericDataStoreFetcher is built whose hooks call the matching method on
 * each store and write good responses back to cache and disk. Disk staleness is checked in two
 * steps: first the age of the disk timestamp, then a comparison with the cloud's last-modification
 * time.
 */
package com.allefen.core_sportmaniacs.repository.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.GenericDataStoreFetcher;
import com.allefen.core_commons.base.repository.ConcurrentRepository;
import com.allefen.core_sportmaniacs.datastore.ranking.IRankingDataStore;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

import java.util.ArrayList;

public class RankingRepositoryImpl extends ConcurrentRepository implements RankingRepository {

    // Data stores
    private IRankingDataStore dsCloud;
    private IRankingDataStore dsDisk;
    private IRankingDataStore dsCache;

    /**
     * Arguments come in the order disk, cache, cloud, which differs from the field order. All
     * three share one type, so swapping them at a call site compiles but reads and writes the
     * wrong stores.
     */
    public RankingRepositoryImpl(IRankingDataStore diskDatastore, IRankingDataStore cacheDatastore, IRankingDataStore cloudDataStore) {
        this.dsCloud = cloudDataStore;
        this.dsDisk = diskDatastore;
        this.dsCache = cacheDatastore;
    }

    /**
     * Answers true when the cloud holds newer data than disk. With no disk timestamp the answer is
     * true; if the cloud reports no timestamp it is false; otherwise it is a strict less-than. For
     * example, disk 1000 and cloud 2000 gives true, while equal values give false. A cloud failure
     * never reaches the caller as a failure: it turns into true only when disk has no timestamp,
     * so a known disk copy is kept when the cloud cannot answer.
     */
    private void isCloudTimestampNewer(final String raceId, final String category, final Long diskTimestamp, final DefaultCallback<Boolean> callback) {
        dsCloud.getLastModification(raceId, category, new DefaultCallback<RankingModificationResponse>() {
            @Override
            public void onSuccess(RankingModificationResponse response) {
                if (diskTimestamp == null) {
                    callback.onSuccess(true);
                } else if (response.getData() == null) {
                    callback.onSuccess(false);
                } else {
                    callback.onSuccess(diskTimestamp < response.getData());
                }
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onSuccess(diskTimestamp == null);
            }
        });
    }

    @Override
    public void isDiskObsolete(final String raceId, final String category, final DefaultCallback<Boolean> callback) {
        dsDisk.getLastModification(raceId, category, new DefaultCallback<RankingModificationResponse>() {
            @Override
            public void onSuccess(RankingModificationResponse response) {
                // Disk data younger than 120000 ms (two minutes) is trusted without asking the
                // cloud: written 90 s ago gives false at once, while 150 s ago falls through to
                // the cloud comparison. A null response passes a null timestamp, and the cloud
                // check then answers true on both its success and failure paths.
                if (response == null || System.currentTimeMillis() - response.getData() >= 120000) {
                    isCloudTimestampNewer(raceId, category, response == null ? null : response.getData(), callback);
                } else {
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                // A disk read failure is reported as obsolete rather than as a failure, so the
                // caller's callback only ever sees onSuccess.
                callback.onSuccess(true);
            }
        });
    }

    @Override
    public void get(final String raceId, final String category, final DefaultCallback<RankingResponse> callback) {
        // The fetch below runs only when enqueueCall returns a non-null callback, and results go
        // to that returned callback rather than straight to the caller's. The method name and both
        // ids are passed along with the caller's callback.
        DefaultCallback sharedCallback = enqueueCall(callback, "get", raceId, category);
        if (sharedCallback != null) {
            new GenericDataStoreFetcher<RankingResponse>() {

                @Override
                public void fetchDiskDataStore(DefaultCallback<RankingResponse> callback) {
                    dsDisk.get(raceId, category, callback);
                }

                @Override
                public void storeDiskDataStore(RankingResponse data) {
                    // Only non-null responses whose isOk is true are written back to disk, and the
                    // RAM hook below uses the same guard, so these hooks never store a failed
                    // answer.
                    if (data != null && data.isOk()) {
                        dsDisk.getBounced(raceId, category, data);
                    }
                }

                @Override
                public void fetchCloudDataStore(DefaultCallback<RankingResponse> callback) {
                    dsCloud.get(raceId, category, callback);
                }

                @Override
                public void fetchRamDataStore(DefaultCallback<RankingResponse> callback) {
                    dsCache.get(raceId, category, callback);
                }

                @Override
                public void storeRamDataStore(RankingResponse data) {
                    if (data != null && data.isOk()) {
                        dsCache.getBounced(raceId, category, data);
                    }
                }

            }.fetch(sharedCallback);
        }
    }

    @Override
    public void getAthletes(final String raceId, final String category, final DefaultCallback<ArrayList<Ranking>> callback) {
        get(raceId, category, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse rankingResponse) {
                // A null or not-ok response is turned into a failure with a null message and code
                // 0. It is routed through this wrapper's own onFailure, giving the caller a single
                // failure path. getData is read only after isOk has passed.
                if (rankingResponse != null && rankingResponse.isOk()) {
                    callback.onSuccess(rankingResponse.getData().getRankings());
                } else {
                    this.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onFailure(message, code);
            }
        });
    }

    @Override
    public void getSummary(final String raceId, final String category, final DefaultCallback<RankingResponse> callback) {
        // Passes the name getSummary, distinct from get and getFull, to enqueueCall with the same
        // ids; the hooks mirror get but use each store's summary methods.
        DefaultCallback sharedCallback = enqueueCall(callback, "getSummary", raceId, category);
        if (sharedCallback != null) {

            new GenericDataStoreFetcher<RankingResponse>() {
                @Override
                public void fetchDiskDataStore(DefaultCallback<RankingResponse> callback) {
                    dsDisk.getSummary(raceId, category, callback);
                }

                @Override
                public void storeDiskDataStore(RankingResponse data) {
                    if (data != null && data.isOk()) {
                        dsDisk.getSummaryBounced(raceId, category, data);
                    }
                }

                @Override
                public void fetchCloudDataStore(DefaultCallback<RankingResponse> callback) {
                    dsCloud.getSummary(raceId, category, callback);
                }

                @Override
                public void fetchRamDataStore(DefaultCallback<RankingResponse> callback) {
                    dsCache.getSummary(raceId, category, callback);
                }

                @Override
                public void storeRamDataStore(RankingResponse data) {
                    if (data != null && data.isOk()) {
                        dsCache.getSummaryBounced(raceId, category, data);
                    }
                }

            }.fetch(sharedCallback);

        }
    }

    @Override
    public void getFull(final String raceId, final String category, final DefaultCallback<RankingResponse> callback) {
        // Same flow as get, using the name getFull and each store's full-ranking methods.
        DefaultCallback sharedCallback = enqueueCall(callback, "getFull", raceId, category);
        if (sharedCallback != null) {
            new GenericDataStoreFetcher<RankingResponse>() {
                @Override
                public void fetchDiskDataStore(DefaultCallback<RankingResponse> callback) {
                    dsDisk.getFull(raceId, category, callback);
                }

                @Override
                public void storeDiskDataStore(RankingResponse data) {
                    if (data != null && data.isOk()) {
                        dsDisk.getFullBounced(raceId, category, data);
                    }
                }

                @Override
                public void fetchCloudDataStore(DefaultCallback<RankingResponse> callback) {
                    dsCloud.getFull(raceId, category, callback);
                }

                @Override
                public void fetchRamDataStore(DefaultCallback<RankingResponse> callback) {
                    dsCache.getFull(raceId, category, callback);
                }

                @Override
                public void storeRamDataStore(RankingResponse data) {
                    if (data != null && data.isOk()) {
                        dsCache.getFullBounced(raceId, category, data);
                    }
                }
            }.fetch(sharedCallback);
        }
    }

    @Override
    public void invalidateAll() {
        dsCache.invalidateAll();
        dsDisk.invalidateAll();
    }
}
