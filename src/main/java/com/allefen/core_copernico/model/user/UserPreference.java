package com.allefen.core_copernico.model.user;

import java.io.Serializable;

/**
 * Preferences of the user for a race.
 */
public class UserPreference implements Serializable {
    private String raceName;

    public String getRaceName() {
        return raceName;
    }

    public void setRaceName(String raceName) {
        this.raceName = raceName;
    }
}
