/*
 * Holds one athlete's result read from responses: identity, club, category, finish flags, a finish
 * summary, split passings, photo and diploma. Only getters are shown, so values arrive through
 * deserialization and stay unchanged afterwards. It is Serializable, so nested types must be too.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.core_sportmaniacs.model.user.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An athlete's result in an event: finish summary (meta) and split passings (points).
 */
public class Athlete implements Serializable {

    private String dorsal;
    /**
     * Underscored names are used as they stand, and the getters mirror them.
     */
    private String complete_name;
    private String club;
    /**
     * This resolves to the nested Athlete.Category (id and name), not the model Category with key
     * and value.
     */
    private Category category;
    /**
     * Primitive booleans read false when the value is absent.
     */
    private boolean finisher;
    private boolean raceCompetitive;
    private boolean raceMultiDiscipline;
    private AthleteSplit meta;
    /**
     * May be null when absent; callers iterate it only after a null check.
     */
    private ArrayList<AthleteSplit> points;
    private User.UserPhoto user_photo;
    private DiplomaInfo diploma;

    public String getDorsal() {
        return dorsal;
    }

    public String getComplete_name() {
        return complete_name;
    }

    public String getClub() {
        return club;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isFinisher() {
        return finisher;
    }

    public boolean isRaceCompetitive() {
        return raceCompetitive;
    }

    public boolean isRaceMultiDiscipline() {
        return raceMultiDiscipline;
    }

    public AthleteSplit getMeta() {
        return meta;
    }

    public ArrayList<AthleteSplit> getPoints() {
        return points;
    }

    public User.UserPhoto getUser_photo() {
        return user_photo;
    }

    public DiplomaInfo getDiploma() {
        return diploma;
    }

    /**
     * Nested category of the athlete, giving an id and a display name.
     */
    public static class Category implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
