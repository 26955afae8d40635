/*
 * Serves athlete requests by passing most of them straight to an AthleteRepository. It filters a
 * list of athletes by a category key itself, and for the gender case it looks up each athlete's
 * ranking row by dorsal. The filter runs on the calling thread and calls its callback before
 * returning.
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
import com.allefen.core_sportmaniacs.repository.athlete.AthleteRepository;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AthleteServiceImpl implements AthleteService {

    /**
     * The single source for every lookup here; it is set once in the constructor.
     */
    private AthleteRepository repository;

    public AthleteServiceImpl(AthleteRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback) {
        // Reorders the arguments: event becomes the repository's race id, and lang fills its
        // slugRanking slot.
        repository.getAthlete(event, dorsal, lang, callback);
    }

    @Override
    public void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback) {
        repository.getAthletes(raceSlug, callback);
    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        repository.getAthletesFollowed(raceSlug, callback);
    }

    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        repository.setAthleteFollowed(raceSlug, athleteFollowed, callback);
    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        repository.setAthleteUnfollowed(raceSlug, athleteFollowed, callback);
    }

    /**
     * A linear scan by dorsal that returns the first matching row; it returns null when rankings
     * or dorsal is null or nothing matches.
     */
    private Ranking findRanking(ArrayList<Ranking> rankings, String dorsal) {
        if (rankings != null && dorsal != null) {
            for (Ranking ranking : rankings) {
                if (dorsal.equals(ranking.getDorsal())) {
                    return ranking;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the athletes in the category: key "" all, "gender_x" by gender (from their ranking row),
     * otherwise by category id.
     */
    @Override
    public void filterAthletesByCategory(Category category, List<Athlete> athletes, ArrayList<Ranking> rankings, DefaultCallback<List<Athlete>> callback) {
        List<Athlete> filtered = new LinkedList<>();
        // A null category or null key is treated as "", which keeps every athlete.
        String key = category == null || category.getKey() == null ? "" : category.getKey();
        // Holds the list's lock while iterating, which keeps out writers that lock the same list;
        // unsynchronized writers can still cause a ConcurrentModificationException.
        synchronized (athletes) {
            for (Athlete athlete : athletes) {
                if (key.isEmpty()) {
                    filtered.add(athlete);
                } else if (key.startsWith("gender_")) {
                    Ranking ranking = findRanking(rankings, athlete.getDorsal());
                    if (ranking != null && key.equals(ranking.getGender())) {
                        filtered.add(athlete);
                    }
                } else if (athlete.getCategory() != null && key.equals(athlete.getCategory().getId())) {
                    filtered.add(athlete);
                }
            }
        }
        // Runs after the lock is released; the result is a new list, and the input list is left
        // unchanged.
        callback.onSuccess(filtered);
    }
}
