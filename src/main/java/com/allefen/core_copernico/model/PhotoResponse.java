/*
 * Wraps a single Photo under a data field, the envelope in which one photo of a race is delivered.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * One photo of a race.
 */
public class PhotoResponse implements Serializable {
    private Photo data;

    public Photo getData() {
        return data;
    }

    public void setData(Photo data) {
        this.data = data;
    }
}
