package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Kind of team classification of an event.
 */
public class TeamType implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
