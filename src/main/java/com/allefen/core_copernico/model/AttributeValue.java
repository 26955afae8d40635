package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * One value of a filter attribute of an event.
 */
public class AttributeValue implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
