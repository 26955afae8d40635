package com.allefen.core_copernico.model.user;

import java.util.ArrayList;

public class UserPreferences extends ArrayList<UserPreference> {

    // Return user preference for an specific race, if exists one
    public UserPreference getForRace(String raceNameSearch) {
        // First match wins; an element with a null race name throws.
        for (int i=0; i<size(); i++) {
            if (get(i).getRaceName().equals(raceNameSearch)) {
                return get(i);
            }
        }
        return null;
    }
}
