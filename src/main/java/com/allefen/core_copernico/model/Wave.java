package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Start wave of an event; time is the start time in epoch milliseconds.
 */
public class Wave implements Serializable {
    private String name;
    private String time;
    private boolean started;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }
}
