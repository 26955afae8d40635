/*
 * Declares asynchronous access to athletes of a race. Each method takes its identifiers plus a
 * callback that receives the response.
 */
package com.allefen.core_sportmaniacs.repository.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;

public interface AthleteRepository {

    /**
     * Argument order is race, dorsal, slugRanking; AthleteServiceImpl passes its event id first
     * and its lang as the last argument.
     */
    void getAthlete(String raceId, String dorsal, String slugRanking, DefaultCallback<AthleteResponse> callback);

    void getAthletes(String raceId, DefaultCallback<AthleteShortResponse> callback);

    /**
     * Lists the athletes followed in one race, keyed by the race slug.
     */
    void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback);

    /**
     * The Boolean callback reports the outcome of following; the unfollow call below reports the
     * same way.
     */
    void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);

    void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);
}
