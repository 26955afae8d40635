/*
 * Declares ranking reads that answer through DefaultCallback. Each count method has a paging twin
 * with the same filters plus page and limit; the overloads with official add one more filter
 * string, and the team pair adds code and delivers a TeamResponse instead of a RankingResponse.
 */
package com.allefen.core_copernico.datastore.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;

/**
 * Source of data for rankings and team classifications.
 */
public interface IRankingDataStore {

    void getRankingAthletesCount(String event, String timing, String category, DefaultCallback<RankingCountResponse> callback);

    void getRankingAthletes(String event, String timing, String category, int page, int limit, DefaultCallback<RankingResponse> callback);

    /**
     * Overload differing only by official; every filter is a String, so a swapped argument order
     * still compiles.
     */
    void getRankingAthletesCount(String event, String timing, String category, String official, DefaultCallback<RankingCountResponse> callback);

    void getRankingAthletes(String event, String timing, String category, String official, int page, int limit, DefaultCallback<RankingResponse> callback);

    void getTeamAthletesCount(String event, String timing, String category, String code, DefaultCallback<RankingCountResponse> callback);

    void getTeamAthletes(String event, String timing, String category, String code, int page, int limit, DefaultCallback<TeamResponse> callback);

}
