package com.allefen.core_sportmaniacs.model.race;

import java.io.Serializable;

/**
 * Wraps one race with its status string.
 */
public class RaceResponse implements Serializable {

    private String status;
    private Race data;

    /**
     * True only when status equals "ok" exactly.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public Race getData() {
        return data;
    }
}
