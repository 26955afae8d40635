/*
 * Holds the trophies of an event under data, the result of the getTrophies calls of RaceRepository
 * and RaceService.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Trophies of an event.
 */
public class TrophyResponse implements Serializable {
    private ArrayList<Trophy> data;

    public ArrayList<Trophy> getData() {
        return data;
    }

    public void setData(ArrayList<Trophy> data) {
        this.data = data;
    }
}
