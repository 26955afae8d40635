package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Event calculated by the virtual races server for a tracking.
 */
public class CalculatedEventResponse implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
