/*
 * Pairs a followed athlete's data with one event name and answers per-event questions about that
 * athlete. Each getter first looks up the matching entry through getAthleteEvent, then falls back
 * to the athlete's top-level data, with a fallback rule of its own for each getter.
 */
package com.allefen.view_live.models;

import com.allefen.core_copernico.model.AthleteEvent;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;

/**
 * A followed athlete in one of the events the athlete runs.
 */
public class DataAthleteEvent {

    private final DataAthlete dataAthlete;
    private final String event;

    public DataAthleteEvent(DataAthlete dataAthlete, String event) {
        this.dataAthlete = dataAthlete;
        this.event = event;
    }

    public DataAthlete getDataAthlete() {
        return dataAthlete;
    }

    public String getEvent() {
        return event;
    }

    /** the athlete's entry in the event, or null when the athlete's own data is of this event */
    public AthleteEvent getAthleteEvent() {
        // A null event list gives null. Matching needs a non-null event, since equals is called on
        // it.
        if (dataAthlete.getEvents() != null) {
            for (AthleteEvent athleteEvent : dataAthlete.getEvents()) {
                if (event.equals(athleteEvent.getEvent())) {
                    return athleteEvent;
                }
            }
        }
        return null;
    }

    public Leader getLeader() {
        AthleteEvent athleteEvent = getAthleteEvent();
        if (athleteEvent != null) {
            return athleteEvent.getLeader();
        }
        // With no entry, the top-level leader is used only when the athlete's own event has this
        // name. For example, event "10K" with own event "21K" gives null.
        return event.equals(dataAthlete.getEvent()) ? dataAthlete.getLeader() : null;
    }

    public String getStatus() {
        AthleteEvent athleteEvent = getAthleteEvent();
        if (athleteEvent != null) {
            return athleteEvent.getStatus();
        }
        return dataAthlete.getStatus();
    }

    public String getDorsal() {
        AthleteEvent athleteEvent = getAthleteEvent();
        // An entry without a dorsal also falls back to the top-level dorsal.
        if (athleteEvent != null && athleteEvent.getDorsal() != null) {
            return athleteEvent.getDorsal();
        }
        return dataAthlete.getDorsal();
    }
}
