package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.DataAthlete;

import java.io.Serializable;

/**
 * Athlete detail response (times and rankings of the athlete).
 */
public class AthleteResponse implements Serializable {
    private DataAthlete data;

    public DataAthlete getData() {
        return data;
    }

    public void setData(DataAthlete data) {
        this.data = data;
    }
}
