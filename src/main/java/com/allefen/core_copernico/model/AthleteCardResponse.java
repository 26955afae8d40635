package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Card of an athlete: the list of its labelled values.
 */
public class AthleteCardResponse implements Serializable {
    private ArrayList<AthleteCard> data;

    public ArrayList<AthleteCard> getData() {
        return data;
    }

    public void setData(ArrayList<AthleteCard> data) {
        this.data = data;
    }
}
