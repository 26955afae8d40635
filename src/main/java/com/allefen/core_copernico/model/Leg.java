/*
 * Plain model of one leg of an event, with no logic; every field is an object type and can be
 * null.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Leg (discipline) of a multi-discipline event.
 */
public class Leg implements Serializable {
    private String name;
    private String type;
    /**
     * An unparsed colour string; turning it into a colour value is left to the caller.
     */
    private String color;
    /**
     * Boxed Integer, so code that orders legs by it must handle null.
     */
    private Integer order;
    /**
     * Boxed Boolean: true, false or null; the class itself does not enforce that only one leg is
     * main.
     */
    private Boolean main;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Boolean getMain() {
        return main;
    }

    public void setMain(Boolean main) {
        this.main = main;
    }
}
