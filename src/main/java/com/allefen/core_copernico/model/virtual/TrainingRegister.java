/*
 * Holds one training record as a serializable bean of nullable identifiers, timestamps,
 * per-kilometre times, elevation and distance, and derives an overall pace by dividing the stored
 * total time by the stored total distance.
 */
package com.allefen.core_copernico.model.virtual;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so every field type must also be serializable for an instance to be
 * serialized; for timesKm that means both ArrayList and TrainingTimes. Every field is boxed and
 * stays null until its setter is called.
 */
public class TrainingRegister implements Serializable {
    private String id;

    private String track;

    private String raceId;

    private Long created;

    private String eventId;

    private String athleteId;

    private Long initialTime;

    /**
     * The getter hands back this field and the setter stores the list it is given, so the caller
     * and this object share one list instance.
     */
    private ArrayList<TrainingTimes> timesKm;

    private Long initTime;

    private Long totalTime;

    private Double maxElevation;

    private Double gainElevation;

    private Double totalDistance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getRaceId() {
        return raceId;
    }

    public void setRaceId(String raceId) {
        this.raceId = raceId;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getAthleteId() {
        return athleteId;
    }

    public void setAthleteId(String athleteId) {
        this.athleteId = athleteId;
    }

    public Long getInitialTime() {
        return initialTime;
    }

    public void setInitialTime(Long initialTime) {
        this.initialTime = initialTime;
    }

    public ArrayList<TrainingTimes> getTimesKm() {
        return timesKm;
    }

    public void setTimesKm(ArrayList<TrainingTimes> timesKm) {
        this.timesKm = timesKm;
    }

    public Long getInitTime() {
        return initTime;
    }

    public void setInitTime(Long initTime) {
        this.initTime = initTime;
    }

    public Long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Long totalTime) {
        this.totalTime = totalTime;
    }

    public Double getMaxElevation() {
        return maxElevation;
    }

    public void setMaxElevation(Double maxElevation) {
        this.maxElevation = maxElevation;
    }

    public Double getGainElevation() {
        return gainElevation;
    }

    public void setGainElevation(Double gainElevation) {
        this.gainElevation = gainElevation;
    }

    public Double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(Double totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * Divides totalTime by totalDistance after unboxing, with the long promoted to double: for
     * example, 600000 / 2000.0 gives 300.0. A null in either field throws NullPointerException
     * during unboxing, which is caught and logged, and 0 is returned. A zero distance throws
     * nothing but yields Infinity, or NaN when the time is also 0.
     */
    public double getTotalPace(){
        try{
            return getTotalTime() / getTotalDistance();
        }catch (Exception e){
            Log.e(TrainingRegister.class.toString(),"Failing to getTotalPace");
            return 0;
        }
    }
}
