package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Trophy of an event: number is how many athletes are awarded.
 */
public class RaceTrophy implements Serializable {
    private String name;
    private int number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
