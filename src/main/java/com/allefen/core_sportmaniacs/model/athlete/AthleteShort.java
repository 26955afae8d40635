package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

/**
 * An athlete of the race as listed by the search.
 */
public class AthleteShort implements Serializable {

    private String dorsal;
    private String name;
    private String club;
    private String event_id;

    public String getDorsal() {
        return dorsal;
    }

    public String getName() {
        return name;
    }

    public String getClub() {
        return club;
    }

    public String getEvent_id() {
        return event_id;
    }
}
