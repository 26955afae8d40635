/*
 * Holds one athlete's data for one event as plain fields with getters and setters and no logic or
 * validation. Every field is an object type, so any of them is null when it was never set, and
 * callers must check before use. The maps are exposed directly, so changes made through a getter
 * change this object. Being Serializable, it can be stored or passed whole only if every nested
 * value, such as Leader, Ranking and Time, is Serializable too.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Participation of an athlete in one event of the race.
 */
public class AthleteEvent implements Serializable {
    private String event;
    private String category;
    /**
     * A list, so more than one chip value can belong to one participation.
     */
    private ArrayList<String> chip;
    /**
     * Boxed Double, unlike the primitive distance of Event, so it can be null and unboxing it
     * unchecked throws NullPointerException.
     */
    private Double distance;
    private String dorsal;
    /**
     * Name of a split kept as a plain string; nothing here checks that it matches a key of times
     * or rankings.
     */
    private String last_split_seen;
    private Leader leader;
    /**
     * Float values under string keys; a missing key returns null from the map, not zero.
     */
    private HashMap<String, Float> predictive;
    private HashMap<String, Ranking> rankings;
    /**
     * Kept as the unparsed string; any date handling happens in the caller.
     */
    private String startTime;
    private String status;
    private HashMap<String, Time> times;
    private String wave;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ArrayList<String> getChip() {
        return chip;
    }

    public void setChip(ArrayList<String> chip) {
        this.chip = chip;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getDorsal() {
        return dorsal;
    }

    public void setDorsal(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getLast_split_seen() {
        return last_split_seen;
    }

    public void setLast_split_seen(String last_split_seen) {
        this.last_split_seen = last_split_seen;
    }

    public Leader getLeader() {
        return leader;
    }

    public void setLeader(Leader leader) {
        this.leader = leader;
    }

    public HashMap<String, Float> getPredictive() {
        return predictive;
    }

    public void setPredictive(HashMap<String, Float> predictive) {
        this.predictive = predictive;
    }

    public HashMap<String, Ranking> getRankings() {
        return rankings;
    }

    public void setRankings(HashMap<String, Ranking> rankings) {
        this.rankings = rankings;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public HashMap<String, Time> getTimes() {
        return times;
    }

    public void setTimes(HashMap<String, Time> times) {
        this.times = times;
    }

    public String getWave() {
        return wave;
    }

    public void setWave(String wave) {
        this.wave = wave;
    }
}
