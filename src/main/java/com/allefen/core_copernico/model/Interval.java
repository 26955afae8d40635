/*
 * Plain model of one interval: its name, distance, sport, position in the event, leg and the
 * splits it covers, with no logic.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Interval of an event (between splits); average is the sport used to show its pace.
 */
public class Interval implements Serializable {
    private String name;
    /**
     * Stored as a string, not a number, so it has to be parsed before any arithmetic, and a blank
     * or malformed value fails that parse.
     */
    private String distance;
    private String average;
    /**
     * Boxed Integer, so sorting intervals by it must handle a null order.
     */
    private Integer order;
    private Leg leg;
    /**
     * The interval's own split list, separate from the event's; nothing here checks that the two
     * agree.
     */
    private ArrayList<Split> splits;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Leg getLeg() {
        return leg;
    }

    public void setLeg(Leg leg) {
        this.leg = leg;
    }

    public ArrayList<Split> getSplits() {
        return splits;
    }

    public void setSplits(ArrayList<Split> splits) {
        this.splits = splits;
    }
}
