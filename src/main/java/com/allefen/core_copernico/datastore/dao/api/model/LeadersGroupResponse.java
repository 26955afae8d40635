/*
 * Carries leader groups per category in one data field; setData keeps the caller's list reference
 * and getData returns that same reference, so edits on either side are shared.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.LeaderGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Leaders of an event by category.
 */
public class LeadersGroupResponse implements Serializable {
    private ArrayList<LeaderGroup> data;

    public ArrayList<LeaderGroup> getData() {
        return data;
    }

    public void setData(ArrayList<LeaderGroup> data) {
        this.data = data;
    }
}
