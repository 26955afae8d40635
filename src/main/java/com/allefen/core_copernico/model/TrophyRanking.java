/*
 * Describes one athlete on a trophy's list by id, name, surname, bib, position and time, as filled
 * from the trophy data.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Athlete awarded a trophy.
 */
public class TrophyRanking implements Serializable {
    private String id;
    private String name;
    private String surname;
    /**
     * Bib kept as a string, so compare it with equals rather than numerically; "07" and "7"
     * differ.
     */
    private String dorsal;
    /**
     * Primitive, so a missing position reads as 0.
     */
    private int pos;
    /**
     * Boxed, so null marks an athlete with no time; unboxing it into a long would throw.
     */
    private Long time;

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

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
