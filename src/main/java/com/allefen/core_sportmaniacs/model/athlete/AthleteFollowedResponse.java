/*
 * Wraps the followed athletes of a race with a status. The no-arg constructor leaves status null,
 * so isOk is false until a status is set. The list constructor marks it "ok", so a locally built
 * response passes isOk.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;
import java.util.ArrayList;

public class AthleteFollowedResponse implements Serializable {

    private String status;
    private ArrayList<AthleteFollowed> data;

    public AthleteFollowedResponse() {
    }

    public AthleteFollowedResponse(ArrayList<AthleteFollowed> data) {
        this.status = "ok";
        this.data = data;
    }

    public boolean isOk() {
        // Comparing from the literal keeps a null status from throwing.
        return "ok".equals(status);
    }

    public ArrayList<AthleteFollowed> getData() {
        return data;
    }
}
