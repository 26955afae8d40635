/*
 * Serves athlete data from three data stores (disk, RAM cache and cloud). Reads are delegated to a
 * GenericDataStoreFetcher whose hooks read each tier and write results back to disk and RAM.
 * Follow and unfollow write to all three stores, but only the cache store's result reaches the
 * caller. Several methods first pass the callback through ConcurrentRepository.enqueueCall, keyed
 * by method name and arguments; when it returns null, the request is dropped here.
 */
package com.allefen.core_sportmaniacs.repository.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.datastore.utils.GenericDataStoreFetcher;
import com.allefen.core_commons.base.repository.ConcurrentRepository;
import com.allefen.core_sportmaniacs.datastore.athlete.IAthleteDataStore;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;

public class AthleteRepositoryImpl extends ConcurrentRepository implements AthleteRepository {

    /**
     * The three stores come from the constructor; the assignment order there does not matter
     * because none depends on another.
     */
    private IAthleteDataStore dsDisk;
    private IAthleteDataStore dsCache;
    private IAthleteDataStore dsCloud;

    public AthleteRepositoryImpl(IAthleteDataStore dsDisk, IAthleteDataStore dsCache, IAthleteDataStore dsCloud) {
        this.dsCache = dsCache;
        this.dsCloud = dsCloud;
        this.dsDisk = dsDisk;
    }

    /**
     * Compares a cached timestamp with the cloud's last-modification value and always reports
     * through onSuccess, never onFailure.
     */
    private void isCloudTimestampNewer(final String raceId, final String dorsal, final String slugRanking, final Long cacheTimestamp, final DefaultCallback<Boolean> callback) {
        dsCloud.getLastModification(raceId, dorsal, slugRanking, new DefaultCallback<RankingModificationResponse>() {
            @Override
            public void onSuccess(RankingModificationResponse response) {
                // No cached timestamp means there is nothing local to trust, so the cloud counts
                // as newer.
                if (cacheTimestamp == null) {
                    callback.onSuccess(true);
                    return;
                }

                if (response.getData() == null) {
                    callback.onSuccess(false);
                    return;
                }

                // cacheTimestamp is non-null here, so unboxing cannot throw. For example, cache
                // 100 and cloud 150 give true; equal values give false.
                boolean isCloudDataNewer = cacheTimestamp < response.getData();
                callback.onSuccess(isCloudDataNewer);
            }

            @Override
            public void onFailure(String message, int code) {
                // When the cloud check fails, the result is true only if there is no cached
                // timestamp, so a network error keeps existing local data in use.
                boolean isCloudDataNewer = cacheTimestamp == null;
                callback.onSuccess(isCloudDataNewer);
            }
        });
    }

    /**
     * Always reports false, synchronously, so getAthlete never blocks the disk or RAM tiers.
     */
    private void isLocaldataObsolete(String raceId, String dorsal, String slugRanking, final DefaultCallback<Boolean> callback) {
        callback.onSuccess(false);
    }

    @Override
    public void getAthlete(final String raceId, final String dorsal, final String slugRanking, final DefaultCallback<AthleteResponse> callback) {
        // The obsolescence answer is obtained before the fetcher is built, because both local
        // fetch hooks read cacheDiskObsolete.
        isLocaldataObsolete(raceId, dorsal, slugRanking, new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean cacheDiskObsolete) {
                new GenericDataStoreFetcher<AthleteResponse>() {

                    @Override
                    public void fetchDiskDataStore(DefaultCallback<AthleteResponse> localCallback) {
                        // When the local data is obsolete, this reports failure (null message,
                        // code 0) instead of reading the disk.
                        if (cacheDiskObsolete) {
                            localCallback.onFailure(null, 0);
                        } else {
                            dsDisk.getAthlete(raceId, dorsal, slugRanking, localCallback);
                        }
                    }

                    @Override
                    public void storeDiskDataStore(AthleteResponse response) {
                        // The store hooks key the result by race and dorsal only, not by
                        // slugRanking, while the fetch hooks also pass slugRanking.
                        dsDisk.getAthleteBounced(raceId, dorsal, response);
                    }

                    @Override
                    public void fetchCloudDataStore(DefaultCallback<AthleteResponse> localCallback) {
                        dsCloud.getAthlete(raceId, dorsal, slugRanking, localCallback);
                    }

                    @Override
                    public void fetchRamDataStore(DefaultCallback<AthleteResponse> localCallback) {
                        if (cacheDiskObsolete) {
                            localCallback.onFailure(null, 0);
                        } else {
                            dsCache.getAthlete(raceId, dorsal, slugRanking, localCallback);
                        }
                    }

                    @Override
                    public void storeRamDataStore(AthleteResponse response) {
                        dsCache.getAthleteBounced(raceId, dorsal, response);
                    }
                }.fetch(callback);
            }

            // Any failure of the obsolescence check goes straight to the caller without trying any
            // data store.
            @Override
            public void onFailure(String message, int code) {
                callback.onFailure(message, code);
            }
        });
    }

    @Override
    public void getAthletes(final String raceId, final DefaultCallback<AthleteShortResponse> callback) {
        // No enqueueCall and no obsolescence check here: every call runs the fetcher directly for
        // the race.
        new GenericDataStoreFetcher<AthleteShortResponse>() {

            @Override
            public void fetchDiskDataStore(DefaultCallback<AthleteShortResponse> localCallback) {
                dsDisk.getAthletes(raceId, localCallback);
            }

            @Override
            public void storeDiskDataStore(AthleteShortResponse response) {
                dsDisk.getAthletesBounced(raceId, response);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<AthleteShortResponse> localCallback) {
                dsCloud.getAthletes(raceId, localCallback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AthleteShortResponse> localCallback) {
                dsCache.getAthletes(raceId, localCallback);
            }

            @Override
            public void storeRamDataStore(AthleteShortResponse response) {
                dsCache.getAthletesBounced(raceId, response);
            }
        }.fetch(callback);
    }

    @Override
    public void getAthletesFollowed(final String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        // The key is the method name plus raceSlug; a null return means this request does no work
        // here.
        final DefaultCallback<AthleteFollowedResponse> dCallback = enqueueCall(callback, "getAthletesFollowed", raceSlug);
        if (dCallback != null) {
            new GenericDataStoreFetcher<AthleteFollowedResponse>() {

                @Override
                public void fetchDiskDataStore(DefaultCallback<AthleteFollowedResponse> localCallback) {
                    dsDisk.getAthletesFollowed(raceSlug, localCallback);
                }

                @Override
                public void storeDiskDataStore(AthleteFollowedResponse response) {
                    dsDisk.getAthletesFollowedBounced(raceSlug, response);
                }

                @Override
                public void fetchCloudDataStore(DefaultCallback<AthleteFollowedResponse> localCallback) {
                    dsCloud.getAthletesFollowed(raceSlug, localCallback);
                }

                @Override
                public void fetchRamDataStore(DefaultCallback<AthleteFollowedResponse> localCallback) {
                    dsCache.getAthletesFollowed(raceSlug, localCallback);
                }

                @Override
                public void storeRamDataStore(AthleteFollowedResponse response) {
                    dsCache.getAthletesFollowedBounced(raceSlug, response);
                }
            }.fetch(dCallback);
        }
    }

    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        // athleteFollowed must be non-null, since its dorsal is part of the key; different
        // athletes in the same race get separate keys.
        final DefaultCallback<Boolean> dCallback = enqueueCall(callback, "setAthleteFollowed", raceSlug, athleteFollowed.getDorsal());
        if (dCallback != null) {
            // The cloud and disk writes use empty callbacks, so their outcome never reaches the
            // caller; only the cache write, called last, completes dCallback.
            dsCloud.setAthleteFollowed(raceSlug, athleteFollowed, new EmptyDefaultCallback<Boolean>());
            dsDisk.setAthleteFollowed(raceSlug, athleteFollowed, new EmptyDefaultCallback<Boolean>());
            dsCache.setAthleteFollowed(raceSlug, athleteFollowed, dCallback);
        }
    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        // Mirrors setAthleteFollowed: the key includes the dorsal, and only the cache store's
        // result reaches the caller.
        final DefaultCallback<Boolean> dCallback = enqueueCall(callback, "setAthleteUnfollowed", raceSlug, athleteFollowed.getDorsal());
        if (dCallback != null) {
            dsCloud.setAthleteUnfollowed(raceSlug, athleteFollowed, new EmptyDefaultCallback<Boolean>());
            dsDisk.setAthleteUnfollowed(raceSlug, athleteFollowed, new EmptyDefaultCallback<Boolean>());
            dsCache.setAthleteUnfollowed(raceSlug, athleteFollowed, dCallback);
        }
    }
}
