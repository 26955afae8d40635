/*
 * Carries the list of races as DataRace entries under data. The list stays null until set, so
 * callers must check it before iterating.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List of races.
 */
public class RacesResponse implements Serializable {
    private ArrayList<DataRace> data;

    public ArrayList<DataRace> getData() {
        return data;
    }

    public void setData(ArrayList<DataRace> data) {
        this.data = data;
    }
}
