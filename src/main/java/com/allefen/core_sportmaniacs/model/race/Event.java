/*
 * Describes one event of a race: its id, name, state code and two flags for competitiveness and
 * whether a ranking exists.
 */
package com.allefen.core_sportmaniacs.model.race;

import java.io.Serializable;

public class Event implements Serializable {

    private String id;
    private String name;
    /**
     * Boxed Integer, so it is null when the state was not supplied, and unboxing it then throws.
     */
    private Integer status;
    private boolean competitive;
    private boolean ranking;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the event state (10 = hidden)
     */
    public Integer getStatus() {
        return status;
    }

    public boolean isCompetitive() {
        return competitive;
    }

    /**
     * Callers can check this before asking for the event's rankings.
     */
    public boolean hasRanking() {
        return ranking;
    }
}
