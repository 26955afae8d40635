/*
 * Declares ranking access in three views (plain, full, summary), each with a callback reader and a
 * Bounced writer taking race, locale and entity. invalidateAll drops stored rankings;
 * getLastModification reports change data for a race and locale.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

public interface IRankingDataStore {

    void get(String race, String locale, DefaultCallback<RankingResponse> defaultCallback);

    void getBounced(String race, String locale, RankingResponse entity);

    void invalidateAll();

    void getFull(String race, String locale, DefaultCallback<RankingResponse> defaultCallback);

    void getFullBounced(String race, String locale, RankingResponse entity);

    void getSummary(String race, String locale, DefaultCallback<RankingResponse> defaultCallback);

    void getSummaryBounced(String race, String locale, RankingResponse entity);

    void getLastModification(String race, String locale, DefaultCallback<RankingModificationResponse> defaultCallback);
}
