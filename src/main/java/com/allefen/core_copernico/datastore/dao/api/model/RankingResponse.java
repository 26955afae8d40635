/*
 * Holds the passings at a split as RankingSplit entries in one data field; IRaceDataStore reads
 * and posts split times through this wrapper.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.RankingSplit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Passings at a split (commentator).
 */
public class RankingResponse implements Serializable {
    private ArrayList<RankingSplit> data;

    public ArrayList<RankingSplit> getData() {
        return data;
    }

    public void setData(ArrayList<RankingSplit> data) {
        this.data = data;
    }
}
