/*
 * Serializable wrapper around a list of CVLatLng points exposed as the route; CVEvent.hasMap
 * requires this list to be non-empty.
 */
package com.allefen.core_virtual.model.race;

import java.io.Serializable;
import java.util.ArrayList;

public class CVMap implements Serializable {

    private ArrayList<CVLatLng> rout;

    public ArrayList<CVLatLng> getRoute() {
        return rout;
    }

    public void setRoute(ArrayList<CVLatLng> list) {
        this.rout = list;
    }
}
