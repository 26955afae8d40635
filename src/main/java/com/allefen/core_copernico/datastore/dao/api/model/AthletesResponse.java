/*
 * Holds a list of athletes in its single data field, null until set; the getter hands back the
 * same list the setter stored, not a copy.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.DataAthlete;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List of athletes of a race.
 */
public class AthletesResponse implements Serializable {
    private ArrayList<DataAthlete> data;

    public ArrayList<DataAthlete> getData() {
        return data;
    }

    public void setData(ArrayList<DataAthlete> data) {
        this.data = data;
    }
}
