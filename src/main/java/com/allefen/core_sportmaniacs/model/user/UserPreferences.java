package com.allefen.core_sportmaniacs.model.user;

import java.util.ArrayList;

/**
 * Lists user preferences, one expected per race, and finds the one for a race name.
 */
public class UserPreferences extends ArrayList<UserPreference> {

    /**
     * Returns the first entry whose name equals raceName exactly, or null; a null raceName never
     * matches, and duplicates after the first are ignored.
     */
    public UserPreference getForRace(String raceName) {
        for (UserPreference up : this) {
            if (up.getRaceName() != null && up.getRaceName().equals(raceName)) {
                return up;
            }
        }
        return null;
    }
}
