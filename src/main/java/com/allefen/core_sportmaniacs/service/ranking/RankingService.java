/*
 * Callback-based contract for competition rankings: the ranking response, the athlete list in full
 * or filtered by category with a search flag, summaries in bulk, by id or as counts, and a full
 * variant.
 */
package com.allefen.core_sportmaniacs.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rankings of an event. The first two parameters are the event id and the language.
 */
public interface RankingService {

    void get(String userId, String competitionId, DefaultCallback<RankingResponse> callback);

    void getAthletes(String userId, String competitionId, DefaultCallback<ArrayList<Ranking>> callback);

    /**
     * Unlike getAthletes, the result is typed as a List, not an ArrayList, so callers must not
     * rely on it being an ArrayList.
     */
    void getAthletesByFilter(String userId, String competitionId, String category, boolean searchEnabled, DefaultCallback<List<Ranking>> callback);

    void getSummary(String userId, String competitionId, DefaultCallback<RankingResponse> callback);

    void getSummaryById(String userId, String competitionId, String summaryId, DefaultCallback<Summary> callback);

    /**
     * Counts arrive as a map from string keys to integers for the given type.
     */
    void getSummaryCounts(String userId, String competitionId, String type, DefaultCallback<Map<String, Integer>> callback);

    void getFull(String userId, String competitionId, DefaultCallback<RankingResponse> callback);
}
