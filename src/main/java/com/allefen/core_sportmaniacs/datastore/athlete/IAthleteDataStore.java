/*
 * Declares the asynchronous reads and writes for athletes of a race: one athlete by race and
 * dorsal within a ranking slug, the race's athlete list, the athletes followed in a race, and
 * follow or unfollow actions. Each reader reports through a DefaultCallback. Its Bounced partner
 * takes the same keys plus a finished response instead of a callback.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;

public interface IAthleteDataStore {

    void getAthlete(String raceId, String dorsal, String slugRanking, DefaultCallback<AthleteResponse> callback);

    void getAthleteBounced(String raceId, String dorsal, AthleteResponse response);

    void getAthletes(String raceId, DefaultCallback<AthleteShortResponse> callback);

    void getAthletesBounced(String raceId, AthleteShortResponse response);

    void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback);

    void getAthletesFollowedBounced(String raceSlug, AthleteFollowedResponse response);

    /**
     * The follow and unfollow calls key on the race slug rather than the race id, and report a
     * bare Boolean outcome.
     */
    void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);

    void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);

    /**
     * Takes the same three keys as getAthlete, so a caller can check the athlete's ranking
     * modification before fetching it again.
     */
    void getLastModification(String raceId, String dorsal, String slugRanking, DefaultCallback<RankingModificationResponse> callback);
}
