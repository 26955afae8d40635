/*
 * Records per-race choices of a user: the race name and two flags about the athlete question.
 */
package com.allefen.core_sportmaniacs.model.user;

public class UserPreference {

    private String raceName;
    /**
     * Records whether the question was put; athlete holds the answer, and each flag is set
     * independently.
     */
    private boolean askedForAthlete;
    private boolean athlete;

    public String getRaceName() {
        return raceName;
    }

    public void setRaceName(String raceName) {
        this.raceName = raceName;
    }

    public boolean isAskedForAthlete() {
        return askedForAthlete;
    }

    public void setAskedForAthlete(boolean askedForAthlete) {
        this.askedForAthlete = askedForAthlete;
    }

    public boolean isAthlete() {
        return athlete;
    }

    /**
     * Both flags default to false until set.
     */
    public void setAthlete(boolean athlete) {
        this.athlete = athlete;
    }
}
