package com.allefen.core_copernico.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Race as served by Copernico: its definition under "data".
 */
public class Race implements Serializable {
    @SerializedName("data")
    private DataRace dataRace;

    public DataRace getDataRace() {
        return dataRace;
    }

    public void setDataRace(DataRace dataRace) {
        this.dataRace = dataRace;
    }

    /**
     * The race definition holds data with an id.
     */
    public boolean hasValidData() {
        return dataRace != null && dataRace.getId() != null;
    }
}
