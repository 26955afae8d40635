/*
 * Checks the ranking service's lists and summaries against each other for one event. The short
 * list, the full list and the gender filter are checked for their positions and order. The summary
 * counts by category and club are checked as numbers, and the club averages are recounted from the
 * full ranking. A finish-time summary is summed to give back the finisher count.
 */
package com.allefen.core_sportmaniacs.service.ranking;

import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.EVENT;
import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.LANG;
import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allefen.core_sportmaniacs.SportmaniacsTestSupport;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.ranking.PodiumAthlete;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RankingServiceTest {

    @Test
    public void rankingListAndSummaryAreComputedFromTheAthletes() {
        RankingService service = SportmaniacsTestSupport.factory().provideRankingService();

        // short ranking: the 16 finishers of the 18 starters, by official time
        ArrayList<Ranking> rankings = SportmaniacsTestSupport.<ArrayList<Ranking>>call(cb -> service.getAthletes(EVENT, LANG, cb)).data;
        // Only finishers appear here: 16 out of the 18 in the full list.
        assertEquals(16, rankings.size());
        for (int i = 0; i < rankings.size(); i++) {
            assertEquals(String.valueOf(i + 1), rankings.get(i).getPositionBasedOnCategory(""));
            // Times are compared as strings, which works because the fixed HH:MM:SS width makes
            // text order match time order, for example "01:26:26" before "01:30:00".
            assertTrue(i == 0 || rankings.get(i - 1).getOfficialTime().compareTo(rankings.get(i).getOfficialTime()) <= 0);
        }
        assertEquals("13", rankings.get(0).getDorsal());
        assertEquals("01:26:26", rankings.get(0).getOfficialTime());

        RankingData full = SportmaniacsTestSupport.<RankingResponse>call(cb -> service.getFull(EVENT, LANG, cb)).data.getData();
        assertEquals(18, full.getRankings().size());
        // The last entry of the full list carries "00:00:00", so non-finishers sit at the end with
        // a zero time.
        assertEquals("00:00:00", full.getRankings().get(17).getOfficialTime());

        List<Ranking> women = SportmaniacsTestSupport.<List<Ranking>>call(cb -> service.getAthletesByFilter(EVENT, LANG, "gender_F", false, cb)).data;
        assertTrue(women.size() > 0);
        for (int i = 0; i < women.size(); i++) {
            // Positions in the filtered list restart at 1 when read with the same filter key.
            assertEquals(String.valueOf(i + 1), women.get(i).getPositionBasedOnCategory("gender_F"));
        }

        // summary: podium, clubs and the counts per category and club
        RankingData summary = SportmaniacsTestSupport.<RankingResponse>call(cb -> service.getSummary(EVENT, LANG, cb)).data.getData();
        PodiumAthlete winner = summary.getPodium().get(0).getAthletes().get(0);
        assertEquals("13", winner.getDorsal());
        // The summary id picks the grouping: CategoryAverage counts per category, ClubAverage
        // counts per club.
        Map<String, Integer> byCategory = SportmaniacsTestSupport.<Map<String, Integer>>call(
                cb -> service.getSummaryCounts(EVENT, LANG, "CategoryAverage", cb)).data;
        assertEquals(Integer.valueOf(14), byCategory.get("Senior"));
        assertEquals(Integer.valueOf(4), byCategory.get("Veteran 40"));
        Map<String, Integer> byClub = SportmaniacsTestSupport.<Map<String, Integer>>call(
                cb -> service.getSummaryCounts(EVENT, LANG, "ClubAverage", cb)).data;
        assertEquals(Integer.valueOf(4), byClub.get("Club Atletismo Turia"));
        // Each club's count in the summary must equal the number of athletes in the full ranking
        // whose club string matches its name exactly.
        for (Club club : summary.getAverages().getClubs()) {
            int athletes = 0;
            for (Ranking ranking : full.getRankings()) {
                athletes += club.getName().equals(ranking.getClub()) ? 1 : 0;
            }
            assertEquals(club.getName(), Integer.valueOf(athletes), club.getCount());
        }

        Summary times = SportmaniacsTestSupport.<Summary>call(cb -> service.getSummaryById(EVENT, LANG, "FinishTimes", cb)).data;
        int finishers = 0;
        for (SummaryRow row : times.getData().getRows()) {
            // Cells come back as Double, so each is cast and truncated with intValue; columns 1
            // and 2 of all rows together must add up to the 16 finishers.
            finishers += ((Double) row.get(1)).intValue() + ((Double) row.get(2)).intValue();
        }
        assertEquals(16, finishers);
    }
}
