/*
 * Holds one page of the inscription form: its name, which fields name as their group, and a number
 * that sets the page order.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;

/**
 * A page of the form.
 */
public class FieldGroup implements Serializable {

    private String name;
    private int order;

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }
}
