/*
 * Holds only a category's name; the class has no logic, and name is null until set.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Category of an event.
 */
public class Category implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
