/*
 * Declares the race data operations: lookups take ids and deliver their result to a
 * DefaultCallback typed with the response, while postLeadersOfSplit, postRacesList and the two
 * Bounced methods instead receive a finished response object and return nothing. The invalidate
 * methods take no arguments at all.
 */
package com.allefen.core_copernico.datastore.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.TrophyResponse;
import java.util.HashMap;

/**
 * Source of data for races.
 */
public interface IRaceDataStore {

    void getSplitTimes(String raceId, String commentatorId, String splitId, DefaultCallback<RankingResponse> callback);

    /**
     * Unlike getSplitTimes, the callback here is a raw DefaultCallback, so the signature fixes no
     * result type.
     */
    void postSplitTimes(String raceId, String commentatorId, String splitId, RankingResponse rankingResponse, DefaultCallback callback);

    void getLeaders(String raceId, String typeUser, DefaultCallback<LeadersGroupResponse> callback);

    /**
     * Takes a LeadersGroupResponse under the same raceId and typeUser keys as getLeaders, with no
     * callback to answer.
     */
    void getLeadersBounced(String raceId, String typeUser, LeadersGroupResponse leadersGroup);

    void getLeadersOfSplit(String raceId, String modality, String presentation, String typeUser, DefaultCallback<LeadersSplitResponse> callback);

    /**
     * The only method whose callback delivers a plain String.
     */
    void postPush(String raceId, String tokenId, String hash, String appName, String lang, DefaultCallback<String> callback);

    /**
     * Delivers a map from String keys to Integer values for the given raceId and mode.
     */
    void getStatus(String raceId, String mode, DefaultCallback<HashMap<String, Integer>> callback);

    void getRacesList(DefaultCallback<RacesResponse> defaultCallback);

    void getRaceInfo(String raceId, DefaultCallback<RaceInfo> raceCallback);

    void postRaceInfo(String raceId, RaceInfo raceInfo, DefaultCallback callback);

    void get(String idRace, DefaultCallback<Race> defaultCallback);

    void post(Race elem, DefaultCallback<Race> defaultCallback);

    void delete(String idRace, DefaultCallback<Race> defaultCallback);

    /**
     * Uses parameters named stage and split where getLeadersOfSplit names its matching strings
     * modality and presentation.
     */
    void postLeadersOfSplit(String raceId, String stage, String split, String typeUser, LeadersSplitResponse response);

    void postRacesList(RacesResponse response);

    void invalidateAnyCache();

    void invalidateLeaders();

    void getTrophies(String raceId, String userId, DefaultCallback<TrophyResponse> callback);

    void getTrophiesBounced(String raceId, String userId, TrophyResponse trophyResponse);

    void invalidateTrophiesCache();

}
