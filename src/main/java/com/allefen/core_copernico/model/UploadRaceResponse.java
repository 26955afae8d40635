package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Answer to the upload of a virtual race.
 */
public class UploadRaceResponse implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
