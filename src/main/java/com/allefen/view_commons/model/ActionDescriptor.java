/*
 * Serializable description of one action. It holds a target, an optional binding, a recurrence
 * value, an amount and currency, auxiliary target and binding values, and the race and event it
 * refers to.
 */
package com.allefen.view_commons.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ActionDescriptor implements Serializable {
    /**
     * The TARGET_ and BIND_ constants are fixed strings that callers can compare with target and
     * bind; this class never checks them, so either field can hold any string or null.
     */
    public static final String TARGET_RACE_LIST = "race_list";
    public static final String TARGET_ATHLETE_VIDEOREPETITION = "athlete_videorepetition";
    public static final String TARGET_ATHLETE_DETAIL = "athlete_detail";
    public static final String TARGET_ATHLETE_FOLLOW = "athlete_follow";
    public static final String TARGET_PROFILE = "profile";
    public static final String TARGET_UPLOAD_PHOTO = "upload_photo";
    public static final String TARGET_TRACKING = "tracking";
    public static final String TARGET_TRACKING_DONE = "tracking_done";
    public static final String TARGET_SHARE_GPS = "share_gps";
    public static final String BIND_TPV = "tpv";
    public static final String BIND_LEADS = "leads";
    public static final String BIND_CARRIER = "carrier";
    public static final String BIND_AUDIO = "audio";
    private String target;
    private String bind;
    /**
     * Held as a string, not a boolean, so its values are whatever the source supplies.
     */
    private String recurrent;
    /**
     * Boxed, so an absent amount stays null rather than becoming 0.0.
     */
    private Double amount;
    private String currency;
    /**
     * Ordered extra strings for the target, with no fixed length.
     */
    private ArrayList<String> target_aux;
    /**
     * Key/value extras for the binding; looking up a key that is not present gives null.
     */
    private HashMap<String, String> bind_aux;
    private String raceId;
    private String eventId;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getRecurrent() {
        return recurrent;
    }

    public void setRecurrent(String recurrent) {
        this.recurrent = recurrent;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public ArrayList<String> getTarget_aux() {
        return target_aux;
    }

    public void setTarget_aux(ArrayList<String> target_aux) {
        this.target_aux = target_aux;
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller are seen by this descriptor.
     */
    public HashMap<String, String> getBind_aux() {
        return bind_aux;
    }

    public void setBind_aux(HashMap<String, String> bind_aux) {
        this.bind_aux = bind_aux;
    }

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
}
