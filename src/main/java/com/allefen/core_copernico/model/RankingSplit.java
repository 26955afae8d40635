/*
 * Describes one athlete passing a split for the commentator view, holding identity fields and two
 * times. RaceService.orderRanking takes and returns lists of these.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Passing of an athlete at a split (commentator view).
 */
public class RankingSplit implements Serializable {
    private String id;
    private String name;
    private String surname;
    private String dorsal;
    /**
     * Primitive, so an omitted value reads as 0 and cannot be told apart from a real zero time.
     */
    private long time;
    /**
     * Boxed, unlike time, so null can mark a missing raw value.
     */
    private Long rawTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getDorsal() {
        return dorsal;
    }

    public void setDorsal(String dorsal) {
        this.dorsal = dorsal;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Long getRawTime() {
        return rawTime;
    }

    public void setRawTime(Long rawTime) {
        this.rawTime = rawTime;
    }
}
