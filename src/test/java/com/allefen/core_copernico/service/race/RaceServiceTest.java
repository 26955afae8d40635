/*
 * Follows a race through the race service. It is first fetched from the stub server, then served
 * from the service's cache once the base URL points at a dead port. It fails with code 504 after
 * the cache is cleared. An unknown race id fails with 404.
 */
package com.allefen.core_copernico.service.race;

import static com.allefen.core_copernico.CopernicoTestSupport.RACE;
import static com.allefen.core_copernico.CopernicoTestSupport.call;
import static com.allefen.core_copernico.CopernicoTestSupport.factory;
import static com.allefen.core_copernico.CopernicoTestSupport.serverDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.allefen.core_copernico.CopernicoTestSupport;
import com.allefen.core_copernico.CopernicoTestSupport.Result;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Split;

@RunWith(RobolectricTestRunner.class)
public class RaceServiceTest {

    @Before
    public void resetServer() {
        CopernicoTestSupport.copernico().reset();
    }

    @Test
    public void raceComesFromTheServerThenFromTheCacheWhileTheServerIsDown() {
        RaceService raceService = factory().provideRaceService();

        Result<Race> fetched = call(cb -> raceService.get(RACE, cb));
        assertTrue(fetched.success);
        DataRace race = fetched.data.getDataRace();
        assertEquals("Valencia 10K", race.getName());
        assertEquals(2, race.getEvents().size());
        Event tenK = race.getEvents().get(0);
        assertEquals("10K", tenK.getName());
        // hasBegun and hasEnded take an event index. The first event has begun and not ended, and
        // the second has ended.
        assertTrue(race.hasBegun(0));
        assertFalse(race.hasEnded(0));
        assertTrue(race.hasEnded(1));
        // Index 2 of the 10K's splits is the 5K point, 5000 m out, with a latitude set.
        Split fiveK = tenK.getSplits().get(2);
        assertEquals("5K", fiveK.getName());
        assertEquals(5000, fiveK.getSomeDistance(), 0);
        assertNotNull(fiveK.getLat());
        assertEquals(41, tenK.getMap().getPoints().size());

        // Nothing answers now, so this success can only come from what the first call left in the
        // cache.
        serverDown();
        Result<Race> cached = call(cb -> raceService.get(RACE, cb));
        assertTrue(cached.success);
        assertEquals("Valencia 10K", cached.data.getDataRace().getName());

        // With the cache cleared and no server, the same call fails with 504.
        raceService.invalidateAnyCache();
        Result<Race> offline = call(cb -> raceService.get(RACE, cb));
        assertFalse(offline.success);
        assertEquals(504, offline.code);
    }

    @Test
    public void unknownRaceIsNotFound() {
        Result<Race> result = call(cb -> factory().provideRaceService().get("no-such-race", cb));
        assertFalse(result.success);
        // A race the server does not know gives 404, which differs from the 504 seen with no
        // server.
        assertEquals(404, result.code);
    }
}
