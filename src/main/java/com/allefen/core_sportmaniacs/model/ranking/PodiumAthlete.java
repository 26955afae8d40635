/*
 * Holds one athlete shown on a podium: position, bib number (dorsal), name, club and times.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

public class PodiumAthlete implements Serializable {

    /**
     * The position is kept as text, so sort or compare it with that in mind.
     */
    private String pos;
    private String dorsal;
    private String name;
    private String club;
    private String officialTime;
    /**
     * The average is kept as received text; no unit is applied here.
     */
    private String average;

    public String getPos() {
        return pos;
    }

    public String getDorsal() {
        return dorsal;
    }

    public String getName() {
        return name;
    }

    public String getClub() {
        return club;
    }

    public String getOfficialTime() {
        return officialTime;
    }

    public String getAverage() {
        return average;
    }
}
