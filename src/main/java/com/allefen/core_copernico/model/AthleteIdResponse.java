package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Athlete id found by a search ("0" when none).
 */
public class AthleteIdResponse implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
