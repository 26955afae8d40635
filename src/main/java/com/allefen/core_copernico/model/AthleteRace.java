/*
 * Pairs a race name with the athlete's data for that race; it has no logic, and either field stays
 * null until set.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Athlete the user said he is in a race.
 */
public class AthleteRace implements Serializable {
    private String raceName;
    private DataAthlete athlete;

    public String getRaceName() {
        return raceName;
    }

    public void setRaceName(String raceName) {
        this.raceName = raceName;
    }

    public DataAthlete getAthlete() {
        return athlete;
    }

    public void setAthlete(DataAthlete athlete) {
        this.athlete = athlete;
    }
}
