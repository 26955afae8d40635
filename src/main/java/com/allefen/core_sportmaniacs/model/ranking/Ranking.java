/*
 * Holds one row of an event ranking, with positions overall, within the gender and within the
 * category. getPositionBasedOnCategory picks among these by the filter key used elsewhere: an
 * empty key means overall, a "gender_" prefix means gender, and anything else is taken as a
 * category id.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

/**
 * One row of an event ranking.
 */
public class Ranking implements Serializable {

    /**
     * Position across the whole event.
     */
    private String pos;
    /**
     * Position among athletes of the same gender; read through getPositionBasedOnCategory.
     */
    private String gender_pos;
    /**
     * Position within the athlete's category; read through getPositionBasedOnCategory.
     */
    private String category_pos;
    private String dorsal;
    private String name;
    private String club;
    /**
     * Holds the gender filter key itself, so it can be compared directly with a category key such
     * as "gender_F".
     */
    private String gender;
    /**
     * Compared with the category key when filtering by category.
     */
    private String category_id;
    private String officialTime;
    private String realTime;
    private String average;

    /**
     * Only some fields have setters, so a row can be built or changed in code; the gender,
     * category and sub-positions come only from the loaded data.
     */
    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getDorsal() {
        return dorsal;
    }

    public void setDorsal(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    /**
     * @return the gender filter key of the athlete ("gender_M", "gender_F")
     */
    public String getGender() {
        return gender;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getOfficialTime() {
        return officialTime;
    }

    public void setOfficialTime(String officialTime) {
        this.officialTime = officialTime;
    }

    public String getRealTime() {
        return realTime;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    /**
     * @param category the filter key: "" overall, "gender_x" gender, otherwise a category id
     * @return the position within that filter
     */
    public String getPositionBasedOnCategory(String category) {
        // Both null and "" mean overall; for example, "gender_F" returns gender_pos and "12"
        // returns category_pos.
        if (category == null || category.isEmpty()) {
            return pos;
        } else if (category.startsWith("gender_")) {
            return gender_pos;
        } else {
            return category_pos;
        }
    }
}
