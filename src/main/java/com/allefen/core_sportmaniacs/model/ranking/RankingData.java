/*
 * Holds everything shown for an event's ranking: the event, its categories and splits, podiums per
 * filter, statistics tables, club averages and the ranking rows. Every list may be null when the
 * response leaves it out.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.Split;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.race.Event;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingData implements Serializable {

    private Event event;
    /**
     * Categories give the filter keys used with Ranking.getPositionBasedOnCategory.
     */
    private ArrayList<Category> categories;
    private ArrayList<Split> splits;
    /**
     * One Podium per filter, told apart by its id; an empty id is the overall one.
     */
    private ArrayList<Podium> podium;
    /**
     * Statistics tables; each one's type tells which chart it feeds.
     */
    private ArrayList<Summary> summary;
    private Averages averages;
    /**
     * Rows in the order received; getRankings returns this same list, so changes to it show here.
     */
    private ArrayList<Ranking> rankings;

    public Event getEvent() {
        return event;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<Split> getSplits() {
        return splits;
    }

    public ArrayList<Podium> getPodium() {
        return podium;
    }

    public ArrayList<Summary> getSummary() {
        return summary;
    }

    public Averages getAverages() {
        return averages;
    }

    public ArrayList<Ranking> getRankings() {
        return rankings;
    }

    /**
     * Replaces the rows in place, letting callers store a list they built or narrowed.
     */
    public void setRankings(ArrayList<Ranking> rankings) {
        this.rankings = rankings;
    }

    /**
     * Wraps the per-club averages list, which is null when it was not supplied.
     */
    public static class Averages implements Serializable {
        private ArrayList<Club> clubs;

        public ArrayList<Club> getClubs() {
            return clubs;
        }
    }
}
