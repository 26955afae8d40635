package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The first athletes of a filter (id = the category key; empty id = overall).
 */
public class Podium implements Serializable {

    private String id;
    private ArrayList<PodiumAthlete> athletes;

    public String getId() {
        return id;
    }

    public ArrayList<PodiumAthlete> getAthletes() {
        return athletes;
    }
}
