/*
 * Holds only the name of a race's speaker; the name stays null until set.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Speaker of a race.
 */
public class Speaker implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
