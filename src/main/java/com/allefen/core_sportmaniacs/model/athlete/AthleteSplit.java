/*
 * Holds one passing at a split, or the finish summary when used as Athlete.meta. Times, pace and
 * positions stay as text for display, and only splitTimeInMs is numeric. The values arrive through
 * deserialization and are read through getters.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

/**
 * An athlete's passing at a split (also the finish summary, Athlete.meta).
 */
public class AthleteSplit implements Serializable {

    private String split_id;
    private String split_name;
    private String splitTime;
    private String splitTimeNet;
    private String splitTimeLeg;
    /**
     * A Long wrapper may be null; unboxing it into a long would throw.
     */
    private Long splitTimeInMs;
    private String average;
    /**
     * Positions are strings, so comparing them as text sorts "10" before "9".
     */
    private String overallPosition;
    private String categoryPosition;
    private String genderPosition;
    private String videoRepeat;

    public String getSplit_id() {
        return split_id;
    }

    public String getSplit_name() {
        return split_name;
    }

    public String getSplitTime() {
        return splitTime;
    }

    public String getSplitTimeNet() {
        return splitTimeNet;
    }

    public String getSplitTimeLeg() {
        return splitTimeLeg;
    }

    public Long getSplitTimeInMs() {
        return splitTimeInMs;
    }

    public String getAverage() {
        return average;
    }

    public String getOverallPosition() {
        return overallPosition;
    }

    public String getCategoryPosition() {
        return categoryPosition;
    }

    public String getGenderPosition() {
        return genderPosition;
    }

    public String getVideoRepeat() {
        return videoRepeat;
    }
}
