package com.allefen.view_rankings.model;

import com.allefen.core_sportmaniacs.model.athlete.Club;

/**
 * A club together with the event whose summary listed it.
 */
public class ClubExt extends Club {

    private final String event;

    public ClubExt(Club club, String event) {
        super(club.getName(), club.getCount());
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
