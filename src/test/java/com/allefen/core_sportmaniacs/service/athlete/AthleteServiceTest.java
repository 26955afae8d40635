/*
 * Runs the athlete service against the server's race data: the race list, one finisher's detail,
 * one non-finisher's detail and an unknown dorsal. The dorsal found in the list is fed into
 * getAthlete, so the two calls are chained. The diploma image URL from the detail is fetched
 * directly to check what the server returns there.
 */
package com.allefen.core_sportmaniacs.service.athlete;

import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.EVENT;
import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.LANG;
import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.RACE;
import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allefen.core_sportmaniacs.SportmaniacsTestSupport;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class AthleteServiceTest {

    @Test
    public void searchFindsTheRaceAthletesAndTheirResults() throws Exception {
        AthleteService service = SportmaniacsTestSupport.factory().provideAthleteService();

        AthleteShortResponse list = SportmaniacsTestSupport.<AthleteShortResponse>call(cb -> service.getAthletes(RACE, cb)).data;
        assertTrue(list.isOk());
        // The race list is expected to hold 26 athletes.
        assertEquals(26, list.getData().size());
        // Matching lower-cases only the athlete's name, so the query text must already be lower
        // case; get() throws if no athlete matches.
        AthleteShort found = list.getData().stream()
                .filter(athlete -> athlete.getName().toLowerCase().contains("miguel pérez")).findFirst().get();
        assertEquals("13", found.getDorsal());
        assertEquals(EVENT, found.getEvent_id());

        Athlete winner = SportmaniacsTestSupport.<AthleteResponse>call(cb -> service.getAthlete(found.getDorsal(), EVENT, LANG, cb)).data.getData();
        assertTrue(winner.isFinisher());
        assertEquals("1", winner.getMeta().getOverallPosition());
        assertEquals("01:26:26", winner.getMeta().getSplitTime());
        assertEquals(4, winner.getPoints().size());
        // A plain OkHttpClient fetches the diploma background outside the service to check the
        // Content-Type served; try-with-resources closes the response.
        try (Response diploma = new OkHttpClient().newCall(new Request.Builder().url(winner.getDiploma().getBackground()).build()).execute()) {
            assertEquals("image/png", diploma.header("Content-Type"));
        }

        Athlete retired = SportmaniacsTestSupport.<AthleteResponse>call(cb -> service.getAthlete("6", EVENT, LANG, cb)).data.getData();
        assertFalse(retired.isFinisher());
        // A non-finisher has no meta block, and its fourth point carries "-" instead of a split
        // time.
        assertNull(retired.getMeta());
        assertEquals("-", retired.getPoints().get(3).getSplitTime());

        // An unknown dorsal goes through onFailure, so success is false.
        assertFalse(SportmaniacsTestSupport.<AthleteResponse>call(cb -> service.getAthlete("999", EVENT, LANG, cb)).success);
    }
}
