/*
 * Declares paged ranking reads. Each list call has a matching count call with the same filters, so
 * callers can fetch the count first and work out how many pages of pageSize to request. For
 * example, a count of 45 with pageSize 20 needs 3 pages.
 */
package com.allefen.core_copernico.repository.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;

/**
 * Rankings of Copernico.
 */
public interface RankingRepository {

    void getRankingAthletesCount(String race, String event, String category, DefaultCallback<RankingCountResponse> callback);

    /**
     * Page and pageSize are primitive ints, so both must always be given.
     */
    void getRankingAthletes(String race, String event, String category, int page, int pageSize, DefaultCallback<RankingResponse> callback);

    /**
     * Overload adding a gender filter. Pair it with the gender variant of getRankingAthletes so
     * the count and the pages match.
     */
    void getRankingAthletesCount(String race, String event, String category, String gender, DefaultCallback<RankingCountResponse> callback);

    void getRankingAthletes(String race, String event, String category, String gender, int page, int pageSize, DefaultCallback<RankingResponse> callback);

    void getTeamAthletesCount(String race, String event, String category, String team, DefaultCallback<RankingCountResponse> callback);

    /**
     * Returns TeamResponse rows rather than Ranking entries, filtered by team.
     */
    void getTeamAthletes(String race, String event, String category, String team, int page, int pageSize, DefaultCallback<TeamResponse> callback);

}
