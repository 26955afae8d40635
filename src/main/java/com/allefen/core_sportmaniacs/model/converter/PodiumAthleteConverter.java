/*
 * Copies podium entries into Ranking objects, one at a time or for a whole list, dropping null
 * entries.
 */
package com.allefen.core_sportmaniacs.model.converter;

import com.allefen.core_sportmaniacs.model.ranking.PodiumAthlete;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;

import java.util.ArrayList;
import java.util.List;

public final class PodiumAthleteConverter {

    /**
     * Returns null for null input; otherwise copies six fields: average, club, dorsal, name,
     * official time and position.
     */
    public static Ranking toRanking(PodiumAthlete podiumAthlete) {
        Ranking ranking = null;
        if (podiumAthlete != null) {
            ranking = new Ranking();
            ranking.setAverage(podiumAthlete.getAverage());
            ranking.setClub(podiumAthlete.getClub());
            ranking.setDorsal(podiumAthlete.getDorsal());
            ranking.setName(podiumAthlete.getName());
            ranking.setOfficialTime(podiumAthlete.getOfficialTime());
            ranking.setPos(podiumAthlete.getPos());
        }

        return ranking;
    }

    /**
     * Never returns null. A null list gives an empty list, and null elements are skipped because
     * toRanking returns null for them, so [a, null, b] yields two rankings.
     */
    public static ArrayList<Ranking> toRankings(List<PodiumAthlete> podiumAthletes) {

        ArrayList<Ranking> rankings = new ArrayList<>();
        if (podiumAthletes != null) {
            for (PodiumAthlete podiumAthlete : podiumAthletes) {
                Ranking ranking = toRanking(podiumAthlete);

                if (ranking != null) {
                    rankings.add(ranking);
                }
            }
        }

        return rankings;
    }
}
