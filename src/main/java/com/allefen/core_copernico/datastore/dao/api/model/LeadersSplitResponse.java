/*
 * Holds a split's leaders in a single data field, null until setData runs; the list reference is
 * stored and returned as is.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.Leader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Leaders of a split.
 */
public class LeadersSplitResponse implements Serializable {
    private ArrayList<Leader> data;

    public ArrayList<Leader> getData() {
        return data;
    }

    public void setData(ArrayList<Leader> data) {
        this.data = data;
    }
}
