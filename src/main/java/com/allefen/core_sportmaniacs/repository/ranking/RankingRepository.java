/*
 * Declares ranking access for an event with a category filter. It offers a check for outdated disk
 * data, reads at several levels of detail and a call that drops everything stored.
 */
package com.allefen.core_sportmaniacs.repository.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

import java.util.ArrayList;

public interface RankingRepository {

    /**
     * The callback gets true when the disk copy for this race and category is out of date.
     */
    void isDiskObsolete(String raceId, String category, DefaultCallback<Boolean> callback);

    void get(String raceId, String category, DefaultCallback<RankingResponse> callback);

    /**
     * Delivers just the ranking rows instead of the full response.
     */
    void getAthletes(String raceId, String category, DefaultCallback<ArrayList<Ranking>> callback);

    void getSummary(String raceId, String category, DefaultCallback<RankingResponse> callback);

    void getFull(String raceId, String category, DefaultCallback<RankingResponse> callback);

    /**
     * Takes no callback, so it returns once the drop is requested.
     */
    void invalidateAll();
}
