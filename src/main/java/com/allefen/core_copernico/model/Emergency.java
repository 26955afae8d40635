/*
 * Holds only the emergency phone as an unformatted string, null until set.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Emergency contact of a race.
 */
public class Emergency implements Serializable {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
