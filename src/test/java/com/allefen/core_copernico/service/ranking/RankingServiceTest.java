/*
 * Queries the ranking service for the stub race's 10K event. It covers counts and pages of the
 * general classification, gender and category filters, rankings at an intermediate split, and team
 * rankings. Pages are numbered from 1 and sized by the last argument. The filter is a string such
 * as all, gender:female or category:Senior.
 */
package com.allefen.core_copernico.service.ranking;

import static com.allefen.core_copernico.CopernicoTestSupport.RACE;
import static com.allefen.core_copernico.CopernicoTestSupport.call;
import static com.allefen.core_copernico.CopernicoTestSupport.factory;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.allefen.core_copernico.CopernicoTestSupport;
import com.allefen.core_copernico.CopernicoTestSupport.Result;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.Team;
import com.allefen.core_copernico.model.TeamResponse;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RankingServiceTest {

    @Before
    public void resetServer() {
        CopernicoTestSupport.copernico().reset();
    }

    @Test
    public void leadersAreCountedAndPaged() {
        RankingService rankingService = factory().provideRankingService();

        Result<RankingCountResponse> count = call(cb -> rankingService.getRankingAthletesCount(RACE, "10K", "all", cb));
        assertEquals(10, count.data.getData());
        // Page 1 with a size of 4 returns the first four athletes.
        Result<RankingResponse> first = call(cb -> rankingService.getRankingAthletes(RACE, "10K", "all", 1, 4, cb));
        assertEquals(4, first.data.getData().size());
        assertEquals("Javier", first.data.getData().get(0).getName());
        // Ten athletes in pages of four leave 10 − 8 = 2 on page 3.
        Result<RankingResponse> last = call(cb -> rankingService.getRankingAthletes(RACE, "10K", "all", 3, 4, cb));
        assertEquals(2, last.data.getData().size());
        // the slowest runner still in the race, then the one who retired at 5K
        assertEquals("Elena", last.data.getData().get(0).getName());
        assertEquals("Diego", last.data.getData().get(1).getName());

        // Five of the ten athletes pass the gender:female filter.
        Result<RankingCountResponse> women = call(cb -> rankingService.getRankingAthletesCount(RACE, "10K", "gender:female", cb));
        assertEquals(5, women.data.getData());
    }

    @Test
    public void intervalRankingAndTeams() {
        RankingService rankingService = factory().provideRankingService();

        // The overload with an interval counts at that split, and two seniors are counted at
        // Finish.
        Result<RankingCountResponse> seniors = call(cb -> rankingService.getRankingAthletesCount(RACE, "10K", "Finish", "category:Senior", cb));
        assertEquals(2, seniors.data.getData());
        Result<RankingResponse> veterans = call(cb -> rankingService.getRankingAthletes(RACE, "10K", "5K", "category:Veteran A", 1, 10, cb));
        List<Ranking> list = veterans.data.getData();
        assertEquals(3, list.size());
        assertEquals("Andrés", list.get(0).getName());
        // The first athlete in the Veteran A list at 5K has category position 1.
        assertEquals(1, list.get(0).getPosCat());

        // as the results screen calls them: race, event, team type, interval
        Result<RankingCountResponse> teamsAtFinish = call(cb -> rankingService.getTeamAthletesCount(RACE, "10K", "club", "Finish", cb));
        // Only one team of type club is counted at Finish.
        assertEquals(1, teamsAtFinish.data.getData());
        Result<TeamResponse> teams = call(cb -> rankingService.getTeamAthletes(RACE, "10K", "club", "5K", 1, 10, cb));
        // At 5K the club team page holds two teams.
        assertEquals(2, teams.data.getData().size());
        Team turia = teams.data.getData().get(0);
        assertEquals("Club Atletismo Turia", turia.getName());
        // The expected time is (215 + 230 + 240) × 5000 + (3 + 4 + 5) × 1000 = 3,425,000 + 12,000
        // = 3,437,000.
        assertEquals(Long.valueOf((215 + 230 + 240) * 5000L + (3 + 4 + 5) * 1000L), turia.getTime());
    }
}
