/*
 * Holds one route as a list of points, a separate list of elevations, a colour and a main flag;
 * nothing here checks that the two lists have the same length or pairs them.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Route of an event on the map.
 */
public class MapDetail implements Serializable {
    private ArrayList<Point> points;
    private ArrayList<Double> elevations;
    private String color;
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    private Boolean main;

    public ArrayList<Point> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<Point> points) {
        this.points = points;
    }

    public ArrayList<Double> getElevations() {
        return elevations;
    }

    public void setElevations(ArrayList<Double> elevations) {
        this.elevations = elevations;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Boolean getMain() {
        return main;
    }

    public void setMain(Boolean main) {
        this.main = main;
    }
}
