package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Athlete as served by Copernico: the athlete under "data".
 */
public class Athlete implements Serializable {
    private DataAthlete data;

    public DataAthlete getData() {
        return data;
    }

    public void setData(DataAthlete data) {
        this.data = data;
    }
}
