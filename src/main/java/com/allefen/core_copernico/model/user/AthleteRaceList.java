/*
 * A list of AthleteRace entries looked up by race name, compared with equals on each entry's
 * getRaceName, so an entry with a null race name throws on lookup.
 */
package com.allefen.core_copernico.model.user;

import com.allefen.core_copernico.model.AthleteRace;
import com.allefen.core_copernico.model.DataAthlete;

import java.util.ArrayList;

public class AthleteRaceList extends ArrayList<AthleteRace> {
    public AthleteRace findByRace(String raceName){
        for (int i = 0; i < size(); i++) {
            if (get(i).getRaceName().equals(raceName)){
                return get(i);
            }
        }

        return null;
    }

    /**
     * Sets the athlete on every entry with a matching name, not just the first.
     */
    public void replaceByRace(String raceName, DataAthlete dataAthlete){
        for (int i = 0; i < size(); i++) {
            if (get(i).getRaceName().equals(raceName)){
                get(i).setAthlete(dataAthlete);
            }
        }
    }

    /**
     * Removes only the first match and reports whether one was found.
     */
    public boolean deleteByRace(String raceName){
        for (int i = 0; i < size(); i++) {
            if (get(i).getRaceName().equals(raceName)){
                remove(i);
                return true;
            }
        }

        return false;
    }
}
