/*
 * Groups one recorded track: an ordered list of samples, the start and end timestamps, a distance,
 * an athlete id and an affinity value. It is a plain holder with no logic of its own.
 */
package com.allefen.core_virtual.model.tracking;

import java.io.Serializable;
import java.util.ArrayList;

public class CVTrackList implements Serializable {
    private long utc_start;
    private long utc_end;
    /**
     * Null until setItems is called. getItems returns this same list, so changes made through it
     * alter this track.
     */
    private ArrayList<CVTrackItem> items;
    private double distance;
    private String athleteId;
    private double affinity;

    public long getUtc_start() {
        return utc_start;
    }

    public void setUtc_start(long utc_start) {
        this.utc_start = utc_start;
    }

    public long getUtc_end() {
        return utc_end;
    }

    public void setUtc_end(long utc_end) {
        this.utc_end = utc_end;
    }

    public ArrayList<CVTrackItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CVTrackItem> items) {
        this.items = items;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getAthleteId() {
        return athleteId;
    }

    public void setAthleteId(String athleteId) {
        this.athleteId = athleteId;
    }

    public double getAffinity() {
        return affinity;
    }

    public void setAffinity(double affinity) {
        this.affinity = affinity;
    }
}
