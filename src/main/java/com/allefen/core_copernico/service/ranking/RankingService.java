/*
 * Declares the ranking operations. The asynchronous ones count or page athletes and teams and
 * deliver the result through a DefaultCallback. The synchronous ones sort a Ranking list or build
 * a RankingResponse from a list of DataAthlete.
 */
package com.allefen.core_copernico.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;
import java.util.List;

/**
 * Rankings, leaders and team classifications.
 */
public interface RankingService {

    /**
     * Takes the same id, filter and direction as the page query below it, but no page or size, and
     * answers with a RankingCountResponse.
     */
    void getRankingAthletesCount(String id, String filter, String direction, DefaultCallback<RankingCountResponse> callback);

    void getRankingAthletes(String id, String filter, String direction, int page, int size, DefaultCallback<RankingResponse> callback);

    /**
     * Same as the count above, with an extra fieldName, matching the page overload that follows.
     */
    void getRankingAthletesCount(String id, String filter, String direction, String fieldName, DefaultCallback<RankingCountResponse> callback);

    void getRankingAthletes(String id, String filter, String direction, String fieldName, int page, int size, DefaultCallback<RankingResponse> callback);

    /**
     * Counterpart of getTeamAthletes below, which answers with a TeamResponse instead of a
     * RankingResponse.
     */
    void getTeamAthletesCount(String id, String filter, String direction, String fieldName, DefaultCallback<RankingCountResponse> callback);

    void getTeamAthletes(String id, String filter, String direction, String fieldName, int page, int size, DefaultCallback<TeamResponse> callback);

    /**
     * Returns void, so its result can only show through the list passed in.
     */
    void sortRankingList(List<Ranking> list, String filterType, String filter);

    RankingResponse filterRanking(List<DataAthlete> leaderIntegrated, String filter, String direction);

    /**
     * Same as the overload above, with an extra rankingKey before the filter.
     */
    RankingResponse filterRanking(List<DataAthlete> leaderIntegrated, String rankingKey, String filter, String direction);

}
