/*
 * Room entity for the "athletes" table that holds one athlete and the athlete's per-event data.
 * Fields marked @Ignore are not stored as table columns, and roomId is the generated primary key,
 * separate from the id string. The data for each event sits in events. The flattenEvent overloads
 * pick one event, by event code or by position, and copy its values onto the top-level fields so
 * the rest of the athlete can be read as if it belonged to that event. When no event matches, they
 * fall back to the first event.
 */
package com.allefen.core_copernico.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@Entity(tableName = "athletes")
public class DataAthlete implements Serializable {

    //Constants
    public static final String STATUS_NOTSTARTED = "notstarted";
    /**
     * These are the values the status field is compared against; setStatus and flattenEvent accept
     * any string without checking it against them.
     */
    public static final String STATUS_RUNNING = "running";
    public static final String STATUS_FINISHED = "finished";
    public static final String STATUS_RETIRED = "retired";
    public static final String STATUS_DISQUALIFIED = "disqualified";

    /**
     * A collection of per-event data that is iterated, indexed and sized by the flattenEvent
     * overloads; it is the source they copy from.
     */
    private AthleteEvents events;


    /**
     * The athlete's id string, separate from roomId, which is the table's key.
     */
    private String id;
    private String startTime;
    private String event;
    private String name;
    private String surname;
    private String category;
    private String color;
    private String club;
    private String wave;
    private String dorsal;
    private String gender_type;
    private String gender;
    private String last_split_seen;
    private String status;
    private String user_id;
    private String birthdate;
    private String numberID;
    private String leader_weight;
    private boolean featured;

    /**
     * Room fills this in on insert; with autoGenerate, a value of 0 is treated as unset and
     * replaced by a generated key.
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    private int roomId;

    @Ignore
    private ArrayList<String> team_type;
    @Ignore
    private ArrayList<String> chip;
    @Ignore
    private Double distance;
    @Ignore
    private Leader leader;
    @Ignore
    private HashMap<String, Ranking> rankings;
    @Ignore
    private HashMap<String, Time> times;
    @Ignore
    private HashMap<String, String> attributes;
    @Ignore
    private HashMap<String, Float> predictive;

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * A null name becomes an empty string, and the surname is added with a space only when it is
     * non-empty. For example, name "Ana" with surname null gives "Ana", while name null with
     * surname "Ruiz" gives " Ruiz".
     */
    public String composeFullName() {
        String name_aux = name == null ? "" : name;
        if (surname != null && surname.length() > 0) {
            name_aux += " " + surname;
        }
        return name_aux;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getGender_type() {
        return gender_type;
    }

    public void setGender_type(String gender_type) {
        this.gender_type = gender_type;
    }

    /**
     * Unboxes the distance and reads a null distance as 0, so callers never receive null.
     */
    public double getDistance() {
        return distance == null ? 0 : distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Leader getLeader() {
        return leader;
    }

    public void setLeader(Leader leader) {
        this.leader = leader;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public ArrayList<String> getChip() {
        return chip;
    }

    public void setChip(ArrayList<String> chip) {
        this.chip = chip;
    }

    public String getLeader_weight() {
        return leader_weight;
    }

    public void setLeader_weight(String leader_weight) {
        this.leader_weight = leader_weight;
    }

    public ArrayList<String> getTeam_type() {
        return team_type;
    }

    public void setTeam_type(ArrayList<String> team_type) {
        this.team_type = team_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public HashMap<String, Ranking> getRankings() {
        return rankings;
    }

    public void setRankings(HashMap<String, Ranking> rankings) {
        this.rankings = rankings;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public String getWave() {
        return wave;
    }

    public void setWave(String wave) {
        this.wave = wave;
    }

    public String getDorsal() {
        return dorsal;
    }

    public void setDorsal(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLast_split_seen() {
        return last_split_seen;
    }

    public void setLast_split_seen(String last_split_seen) {
        this.last_split_seen = last_split_seen;
    }

    public HashMap<String, Time> getTimes() {
        return times;
    }

    public void setTimes(HashMap<String, Time> times) {
        this.times = times;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getNumberID() {
        return numberID;
    }

    public void setNumberID(String numberID) {
        this.numberID = numberID;
    }

    @NonNull
    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(@NonNull int roomId) {
        this.roomId = roomId;
    }

    public HashMap<String, Float> getPredictive() {
        return predictive;
    }

    public void setPredictive(HashMap<String, Float> predictive) {
        this.predictive = predictive;
    }

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public AthleteEvents getEvents() {
        return events;
    }

    public void setEvents(AthleteEvents events) {
        this.events = events;
    }

    /**
     * Takes the first event whose code equals event_code. A null code, null events or no match
     * passes null on, which makes the private overload use the first event.
     */
    public boolean flattenEvent(String event_code) {
        AthleteEvent e = null;
        if (event_code != null && events != null) {
            for (AthleteEvent ev : events) {
                if (event_code.equals(ev.getEvent())) {
                    e = ev;
                    break;
                }
            }
        }

        return flattenEvent(e);
    }

    /**
     * A position at or beyond the size of events leaves e null, so the first event is used
     * instead; for example, position 5 on two events selects events.get(0).
     */
    public boolean flattenEvent(int athlete_event_position) {
        AthleteEvent e = null;
        if (events != null && athlete_event_position < events.size()) {
            e = events.get(athlete_event_position);
        }

        return flattenEvent(e);
    }

    /**
     * Returns false only when no event was chosen and events is null or empty. Otherwise it copies
     * 13 fields from the chosen event; for example, with events 10k and 21k, "21k" copies 21k,
     * while "42k" copies 10k. Name, surname, club, gender and the other personal fields are left
     * unchanged.
     */
    private boolean flattenEvent(AthleteEvent e) {
        if (e == null && events != null && events.size() > 0) {
            e = events.get(0);
        }

        if (e == null) {
            return false;
        }

        // Every value is overwritten, including with nulls from the event, so data from a
        // previously flattened event does not survive.
        this.category = e.getCategory();
        this.chip = e.getChip();
        this.distance = e.getDistance();
        this.dorsal = e.getDorsal();
        this.event = e.getEvent();
        this.last_split_seen = e.getLast_split_seen();
        this.leader = e.getLeader();
        this.predictive = e.getPredictive();
        this.rankings = e.getRankings();
        this.startTime = e.getStartTime();
        this.status = e.getStatus();
        this.times = e.getTimes();
        this.wave = e.getWave();

        return true;
    }

    private String notNull(String var) {
        return var == null ? "" : var;
    }
}
