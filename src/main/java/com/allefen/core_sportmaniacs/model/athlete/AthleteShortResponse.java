/*
 * Wraps the race's athlete list with a status; isOk compares the exact string "ok", so a null
 * status is false.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;
import java.util.ArrayList;

public class AthleteShortResponse implements Serializable {

    private String status;
    private ArrayList<AthleteShort> data;

    public boolean isOk() {
        return "ok".equals(status);
    }

    public ArrayList<AthleteShort> getData() {
        return data;
    }
}
