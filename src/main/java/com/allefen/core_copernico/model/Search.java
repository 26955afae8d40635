package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Field the race asks for to find a runner's bib (dorsal, birthdate, numberID).
 */
public class Search implements Serializable {
    private String field;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
