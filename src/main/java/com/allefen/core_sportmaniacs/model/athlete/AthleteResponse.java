/*
 * Wraps one Athlete with a status; isOk is true only for the exact string "ok", even when status
 * is null.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

public class AthleteResponse implements Serializable {

    private String status;
    private Athlete data;

    public boolean isOk() {
        return "ok".equals(status);
    }

    public Athlete getData() {
        return data;
    }
}
