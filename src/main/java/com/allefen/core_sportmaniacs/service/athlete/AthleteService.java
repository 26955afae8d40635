/*
 * Declares the athlete operations of a race or event: look up one athlete, list the athletes, list
 * the followed athletes, follow or unfollow one, and filter a list by category. No method returns
 * a value; each hands its result to the DefaultCallback it is given, so callers must wait for the
 * callback.
 */
package com.allefen.core_sportmaniacs.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;

import java.util.ArrayList;
import java.util.List;

public interface AthleteService {

    /**
     * Looks up one athlete by dorsal within an event, with a language code passed along.
     */
    void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback);

    void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback);

    void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback);

    /**
     * The callback receives a Boolean rather than the updated list.
     */
    void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);

    void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);

    /**
     * Filtering also returns its result through the callback, so the given list is the input and
     * the filtered list comes separately.
     */
    void filterAthletesByCategory(Category category, List<Athlete> athletes, ArrayList<Ranking> rankings, DefaultCallback<List<Athlete>> callback);
}
