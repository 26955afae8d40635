/*
 * Runs the athlete and athlete-location services built by CopernicoTestSupport against the stub
 * server, which is reset before each test. The tests check an athlete's progress, ranking and card
 * fields. They check that name and club searches still succeed after the base URL is pointed at a
 * dead port. They also check that a posted location reaches the server and reads back unchanged.
 */
package com.allefen.core_copernico.service.athlete;

import static com.allefen.core_copernico.CopernicoTestSupport.RACE;
import static com.allefen.core_copernico.CopernicoTestSupport.call;
import static com.allefen.core_copernico.CopernicoTestSupport.copernico;
import static com.allefen.core_copernico.CopernicoTestSupport.factory;
import static com.allefen.core_copernico.CopernicoTestSupport.serverDown;
import static com.allefen.core_copernico.CopernicoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.CopernicoTestSupport;
import com.allefen.core_copernico.CopernicoTestSupport.Result;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCard;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AthleteServiceTest {

    @Before
    public void resetServer() {
        CopernicoTestSupport.copernico().reset();
    }

    @Test
    public void athleteDetailAndCard() {
        AthleteService athleteService = factory().provideAthleteService();

        // Sara Moreno runs at 5:00 min/km with a 15 s start delay: 45 minutes after the gun she passed 7.5K
        Result<Athlete> athlete = call(cb -> athleteService.getAthlete(RACE, "1009", cb));
        assertTrue(athlete.success);
        DataAthlete sara = athlete.data.getData();
        assertEquals("running", sara.getStatus());
        // At 300 s per km, a net time of 2,250,000 ms is 2,250 s / 300 = 7.5 km, which gives the
        // 7.5K split and a distance of 7500.
        assertEquals("7.5K", sara.getLast_split_seen());
        assertEquals(7500, sara.getDistance(), 0);
        // The leader time is the 15,000 ms start delay plus the 2,250,000 ms net time.
        assertEquals(Long.valueOf(15000 + 2250000), sara.getLeader().getTime());
        assertEquals("2250000", String.valueOf(sara.getRankings().get("7.5K").getNet()));
        // At the 7.5K split, the net time is stored as 2250000 and the general position is 3.
        assertEquals(3, sara.getRankings().get("7.5K").getPosGen());

        // getAthleteCard takes the athlete first and the race second, the reverse of getAthlete.
        Result<AthleteCardResponse> card = call(cb -> athleteService.getAthleteCard("1009", RACE, cb));
        assertTrue(card.success);
        AthleteCard club = card.data.getData().get(0);
        assertEquals("club", club.getKey().getCode());
        assertEquals("Runners Valencia", club.getValue().getLiteral());
    }

    @Test
    public void searchReadsTheLocalDatabaseAlsoWhenTheServerIsDown() {
        AthleteService athleteService = factory().provideAthleteService();

        // The accented query matches two athletes. Both lists are sorted before comparing, so the
        // order the service returns them in does not matter.
        Result<AthletesResponse> garcia = call(cb -> athleteService.getAthletes(RACE, "garcía", cb));
        assertTrue(garcia.success);
        assertEquals(names("Ana", "Andrés"), names(garcia.data.getData()));

        // From here on the server cannot be reached, yet the club query must still succeed with
        // five matches.
        serverDown();
        Result<AthletesResponse> club = call(cb -> athleteService.getAthletes(RACE, "turia", cb));
        assertTrue(club.success);
        assertEquals(names("Diego", "Javier", "Lucía", "Andrés", "Nuria"), names(club.data.getData()));
    }

    @Test
    public void sharedLocationIsPostedAndReadBack() {
        Location location = new Location();
        location.setLatitude(39.4790);
        location.setLongitude(-0.3420);
        location.setTimestamp(System.currentTimeMillis());

        // callers pass the athlete first and the race second
        factory().provideAthleteLocationService().postLocation("1004", RACE, location, new EmptyDefaultCallback<>());
        waitFor("the location on the server", () -> copernico().location("1004") != null);
        assertEquals(39.4790, copernico().location("1004").get("latitude").getAsDouble(), 0);

        AtomicReference<Location> read = new AtomicReference<>();
        // Only the expected location is kept; the previous one passed with it is ignored here.
        factory().provideAthleteLocationService().getLocation("1004", RACE, new AthleteLocationUpdateListener() {
            @Override
            public void onSuccess(Location expected, Location previous) {
                read.set(expected);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
            }
        });
        waitFor("the location", () -> read.get() != null);
        assertEquals(-0.3420, read.get().getLongitude(), 0);
        // The timestamp must survive the round trip exactly.
        assertEquals(location.getTimestamp(), read.get().getTimestamp());
    }

    /**
     * Both helpers sort their names, so lists compare by content regardless of order, and
     * duplicates are kept.
     */
    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, names);
        Collections.sort(list);
        return list;
    }

    private static List<String> names(List<DataAthlete> athletes) {
        List<String> list = new ArrayList<>();
        for (DataAthlete a : athletes) {
            list.add(a.getName());
        }
        Collections.sort(list);
        return list;
    }
}
