/*
 * Holds one row of a team classification. pos is a primitive int that reads 0 when absent, while
 * counter and time are boxed and may be null.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Team classification entry: time in milliseconds, counter = athletes counted.
 */
public class Team implements Serializable {
    private String name;
    private int pos;
    private Integer counter;
    /**
     * Milliseconds as a Long; for example 3600000 is one hour.
     */
    private Long time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public Integer getCounter() {
        return counter;
    }

    public void setCounter(Integer counter) {
        this.counter = counter;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
