/*
 * Parses with Gson a JSON object whose data array holds typed cards, and checks that RaceInfo
 * finds a card by its type string and returns null for a type no card has.
 */
package com.allefen.core_commons.base.model;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The warm-up screen takes the sponsors card out of an event's information (FragmentWarmingGPS).
 */
public class RaceInfoTest {

    @Test
    public void cardsAreFoundByType() {
        // Each card carries only the fields its type uses: the sponsors card has images and the
        // map card has points.
        RaceInfo info = new Gson().fromJson("{\"data\":["
                + "{\"type\":\"text\",\"title\":\"Rules\",\"content\":\"<p>Be kind</p>\"},"
                + "{\"type\":\"sponsors\",\"title\":\"Sponsors\",\"images\":[\"http://127.0.0.1/s1.png\"]},"
                + "{\"type\":\"map\",\"title\":\"Route\",\"points\":[[40.41,-3.70],[40.42,-3.71]]}]}", RaceInfo.class);

        assertEquals("http://127.0.0.1/s1.png", info.getItemByType("sponsors").getImages().get(0));
        // Each point parses as an array of two doubles, so index 1 of the second point is -3.71,
        // compared within 0.0001.
        assertEquals(-3.71, info.getItemByType("map").getPoints().get(1)[1], 0.0001);
        assertNull(info.getItemByType("gallery"));
    }
}
