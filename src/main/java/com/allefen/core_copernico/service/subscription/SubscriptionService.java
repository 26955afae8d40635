/*
 * Declares the operations on a user's followed athletes for a race. Reads, creation, additions,
 * removals and deletion are asynchronous and answer through a DefaultCallback. The synchronous
 * helpers convert between DataAthlete and Leader, collect the followed ids, check whether an id is
 * among them, and reset a cache.
 */
package com.allefen.core_copernico.service.subscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import java.util.ArrayList;

/**
 * Subscriptions (followed athletes).
 */
public interface SubscriptionService {

    void getSubscription(String raceId, String runnerId, String token, DefaultCallback<SubscriptionResponse> callback);

    void postSubscription(String raceId, DefaultCallback<SubscriptionPostResponse> callback);

    /**
     * Takes the same parameters as deleteAthleteFromSubscription, so the same athlete identifiers
     * serve both adding and removing.
     */
    void putAthleteToSubscription(String raceId, String runnerId, String athleteId, String dorsal, String leader, String rankings, DefaultCallback<SubscriptionResponse> callback);

    void deleteSubscription(String userId, String runnerId, DefaultCallback<SubscriptionResponse> callback);

    void deleteAthleteFromSubscription(String raceId, String runnerId, String athleteId, String dorsal, String leader, String rankings, DefaultCallback<SubscriptionResponse> callback);

    /**
     * Checks athleteId against a list of ids, such as the list that createArrayOfFollowingIds
     * returns.
     */
    boolean isUserFollowingAthlete(ArrayList<String> userIds, String athleteId);

    Leader convertFollowingAthleteToLeader(DataAthlete athlete);

    ArrayList<String> createArrayOfFollowingIds(ArrayList<DataAthlete> athletes);

    /**
     * Unlike convertFollowingAthleteToLeader, it also takes the race id and a position.
     */
    Leader convertFollowingAthleteToSplitLeader(DataAthlete athlete, String raceId, String pos);

    DataAthlete convertLeaderToFollowingAthlete(Leader leader);

    void invalidateCache();

}
