/*
 * Plain model of one athlete's standing at a split, plus one helper that builds a display name.
 * Time fields are boxed and can be null, while average and every position counter are primitives
 * that read as 0 when absent, so a position of 0 means unset rather than a place.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Position of an athlete at the last split seen; times in milliseconds, average in seconds per metre.
 */
public class Leader implements Serializable {
    private String id;
    private String name;
    private String surname;
    private String dorsal;
    private String club;
    private String split;
    /**
     * Milliseconds: 3600000 is one hour. Boxed, so it can be null.
     */
    private Long time;
    /**
     * A second time in milliseconds, kept beside time; also nullable.
     */
    private Long rawTime;
    /**
     * Seconds per metre: 0.25 gives 0.25 × 1000 = 250 s per kilometre.
     */
    private double average;
    /**
     * Primitive int, so 0 when the value was never set.
     */
    private int pos;
    private int posNet;
    private int posCat;
    private int posCatNet;
    private int posGen;
    private int posGenNet;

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

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getRawTime() {
        return rawTime;
    }

    public void setRawTime(Long rawTime) {
        this.rawTime = rawTime;
    }

    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getPosNet() {
        return posNet;
    }

    public void setPosNet(int posNet) {
        this.posNet = posNet;
    }

    public int getPosCat() {
        return posCat;
    }

    public void setPosCat(int posCat) {
        this.posCat = posCat;
    }

    public int getPosCatNet() {
        return posCatNet;
    }

    public void setPosCatNet(int posCatNet) {
        this.posCatNet = posCatNet;
    }

    public int getPosGen() {
        return posGen;
    }

    public void setPosGen(int posGen) {
        this.posGen = posGen;
    }

    public int getPosGenNet() {
        return posGenNet;
    }

    public void setPosGenNet(int posGenNet) {
        this.posGenNet = posGenNet;
    }

    /**
     * Starts from the name, treating a null name as empty, then adds a space and the surname only
     * when the surname is non-null and non-empty. Name "Ana" with surname null or "" gives "Ana";
     * name "Ana" with surname "Ruiz" gives "Ana Ruiz".
     */
    public String composeFullName() {
        String fullName = name == null ? "" : name;
        if (surname != null && surname.length() > 0) {
            fullName += " " + surname;
        }
        return fullName;
    }
}
