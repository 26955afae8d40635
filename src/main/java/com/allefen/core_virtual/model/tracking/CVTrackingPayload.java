/*
 * Carries the identifiers and settings of one tracking session: race, event, athlete, app,
 * inscription, and the training and live-tracking flags. It also holds the athlete's start time
 * and finish status, each paired with a flag recording whether it has been sent. Every member is a
 * getter or setter with no checks, so callers must keep each value consistent with its sent flag.
 */
package com.allefen.core_virtual.model.tracking;

import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.race.CVEvent;

import java.io.Serializable;

public class CVTrackingPayload implements Serializable {
    /**
     * These are the intended values of athleteFinishStatus, but nothing here restricts the field
     * to them, so any Integer can be stored.
     */
    public static final int ATHLETE_FINISHED_STATUS_KO = 0;
    public static final int ATHLETE_FINISHED_STATUS_CANCELED = 1;
    public static final int ATHLETE_FINISHED_STATUS_OK = 2;
    public static final int ATHLETE_FINISHED_STATUS_OK_WARNING = 3;

    private String raceId;
    private String eventId;
    private String raceSlug;
    private String eventIndex;
    private String athleteId;
    /**
     * Serializing this payload also serializes event and inscription, so their types must be
     * Serializable or writeObject throws NotSerializableException.
     */
    private CVEvent event;
    private String appId;
    private CVInscription inscription;
    private boolean training;
    /**
     * Kept as a String; this class neither parses nor validates its format.
     */
    private String athleteStartTime;
    /**
     * Starts false and changes only through its setter. setAthleteStartTime does not reset it, so
     * a new start time keeps the old flag.
     */
    private boolean athleteStartTimeSent = false;
    /**
     * Boxed so that null can mean no finish status has been set yet, which is distinct from 0
     * (ATHLETE_FINISHED_STATUS_KO). Callers that unbox it must handle null.
     */
    private Integer athleteFinishStatus;
    /**
     * Like athleteStartTimeSent, this flag is independent of its value: changing the finish status
     * leaves the flag as it was.
     */
    private boolean athleteFinishStatusSent = false;
    private boolean liveTracking;

    public String getRaceId() {
        return raceId;
    }

    public void setRaceId(String raceId) {
        this.raceId = raceId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getRaceSlug() {
        return raceSlug;
    }

    public void setRaceSlug(String raceSlug) {
        this.raceSlug = raceSlug;
    }

    public String getEventIndex() {
        return eventIndex;
    }

    public void setEventIndex(String eventIndex) {
        this.eventIndex = eventIndex;
    }

    public String getAthleteId() {
        return athleteId;
    }

    public void setAthleteId(String athleteId) {
        this.athleteId = athleteId;
    }

    public CVEvent getEvent() {
        return event;
    }

    public void setEvent(CVEvent event) {
        this.event = event;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public CVInscription getInscription() {
        return inscription;
    }

    public void setInscription(CVInscription inscription) {
        this.inscription = inscription;
    }

    public void setIsTraining(boolean b) {
        training = b;
    }

    public boolean isTraining() {
        return training;
    }

    public String getAthleteStartTime() {
        return athleteStartTime;
    }

    public void setAthleteStartTime(String athleteStartTime) {
        this.athleteStartTime = athleteStartTime;
    }

    public boolean isAthleteStartTimeSent() {
        return athleteStartTimeSent;
    }

    public void setAthleteStartTimeSent(boolean athleteStartTimeSent) {
        this.athleteStartTimeSent = athleteStartTimeSent;
    }

    public Integer getAthleteFinishStatus() {
        return athleteFinishStatus;
    }

    public void setAthleteFinishStatus(Integer athleteFinishStatus) {
        this.athleteFinishStatus = athleteFinishStatus;
    }

    public boolean isAthleteFinishStatusSent() {
        return athleteFinishStatusSent;
    }

    public void setAthleteFinishStatusSent(boolean athleteFinishStatusSent) {
        this.athleteFinishStatusSent = athleteFinishStatusSent;
    }

    public boolean isLiveTracking() {
        return liveTracking;
    }

    public void setLiveTracking(boolean liveTracking) {
        this.liveTracking = liveTracking;
    }
}
