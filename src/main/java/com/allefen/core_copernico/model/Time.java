/*
 * Pairs a split reference with a passing time, both kept as strings. Callers must parse time into
 * milliseconds before comparing or ordering passings.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Passing time of an athlete at a split (milliseconds).
 */
public class Time implements Serializable {
    private String split;
    private String time;

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
