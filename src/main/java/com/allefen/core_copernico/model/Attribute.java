package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Attribute of the athletes of an event that the results can be filtered by.
 */
public class Attribute implements Serializable {
    private String name;
    private ArrayList<AttributeValue> options;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AttributeValue> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<AttributeValue> options) {
        this.options = options;
    }
}
