/*
 * Plain model of one event, with getters and setters and no logic. Boxed fields such as finished,
 * hasTeams and showMarkers can be null and must be checked before unboxing, while distance and the
 * three marker and sharing flags are primitives that read as 0 or false when never set. Lists and
 * maps are returned directly, so edits through a getter change the event. Serialising an event
 * succeeds only if every nested value reached through its fields is Serializable.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Event (distance) of a race: start time (ISO date), distance in metres, waves, splits, intervals, route and the filters of its results.
 */
public class Event implements Serializable {
    private String name;
    private String type;
    private String startTime;
    /**
     * Boxed Boolean, so three states: true, false or null when not given.
     */
    private Boolean finished;
    /**
     * Primitive, so an event without a distance reads as 0.0 rather than null; code dividing by it
     * must handle zero.
     */
    private double distance;
    private ArrayList<Wave> waves;
    private ArrayList<Split> splits;
    private ArrayList<Interval> intervals;
    /**
     * A single route and a list of routes are held separately; nothing here ties map to any entry
     * of maps, so callers choose which to read.
     */
    private MapDetail map;
    private ArrayList<MapDetail> maps;
    private ArrayList<Category> categories;
    private ArrayList<Attribute> attributes;
    private ArrayList<TeamType> teamtypes;
    /**
     * Boxed, so it may be null; teamtypes is not checked against this flag.
     */
    private Boolean hasTeams;
    private ArrayList<RaceTrophy> trophies;
    /**
     * Values are paces keyed by string; a key with no entry gives null. With mid 0.3 s/m, a 1000 m
     * interval takes 0.3 × 1000 = 300 s.
     */
    private HashMap<String, Predictive> predictive;
    /**
     * Boxed and nullable, while the two per-kind marker flags below are primitives defaulting to
     * false.
     */
    private Boolean showMarkers;
    private boolean showMarkerGPS;
    private boolean showMarkerPredictive;
    /**
     * Primitive, so it is false whenever it was never set.
     */
    private boolean athleteSharingLocation;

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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Boolean getFinished() {
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public ArrayList<Wave> getWaves() {
        return waves;
    }

    public void setWaves(ArrayList<Wave> waves) {
        this.waves = waves;
    }

    public ArrayList<Split> getSplits() {
        return splits;
    }

    public void setSplits(ArrayList<Split> splits) {
        this.splits = splits;
    }

    public ArrayList<Interval> getIntervals() {
        return intervals;
    }

    public void setIntervals(ArrayList<Interval> intervals) {
        this.intervals = intervals;
    }

    public MapDetail getMap() {
        return map;
    }

    public void setMap(MapDetail map) {
        this.map = map;
    }

    public ArrayList<MapDetail> getMaps() {
        return maps;
    }

    public void setMaps(ArrayList<MapDetail> maps) {
        this.maps = maps;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<Attribute> attributes) {
        this.attributes = attributes;
    }

    public ArrayList<TeamType> getTeamtypes() {
        return teamtypes;
    }

    public void setTeamtypes(ArrayList<TeamType> teamtypes) {
        this.teamtypes = teamtypes;
    }

    public Boolean getHasTeams() {
        return hasTeams;
    }

    public void setHasTeams(Boolean hasTeams) {
        this.hasTeams = hasTeams;
    }

    public ArrayList<RaceTrophy> getTrophies() {
        return trophies;
    }

    public void setTrophies(ArrayList<RaceTrophy> trophies) {
        this.trophies = trophies;
    }

    public HashMap<String, Predictive> getPredictive() {
        return predictive;
    }

    public void setPredictive(HashMap<String, Predictive> predictive) {
        this.predictive = predictive;
    }

    public Boolean getShowMarkers() {
        return showMarkers;
    }

    public void setShowMarkers(Boolean showMarkers) {
        this.showMarkers = showMarkers;
    }

    public boolean getShowMarkerGPS() {
        return showMarkerGPS;
    }

    public void setShowMarkerGPS(boolean showMarkerGPS) {
        this.showMarkerGPS = showMarkerGPS;
    }

    public boolean getShowMarkerPredictive() {
        return showMarkerPredictive;
    }

    public void setShowMarkerPredictive(boolean showMarkerPredictive) {
        this.showMarkerPredictive = showMarkerPredictive;
    }

    public boolean getAthleteSharingLocation() {
        return athleteSharingLocation;
    }

    public void setAthleteSharingLocation(boolean athleteSharingLocation) {
        this.athleteSharingLocation = athleteSharingLocation;
    }

    /**
     * Expected pace of an interval, in seconds per metre.
     */
    public static class Predictive implements Serializable {
        /**
         * Boxed Double: it can be null, and unboxing it unchecked throws NullPointerException. At
         * 0.25 s/m a kilometre takes 250 s, about 4 min 10 s.
         */
        private Double mid;

        public Double getMid() {
            return mid;
        }

        public void setMid(Double mid) {
            this.mid = mid;
        }
    }
}
