/*
 * Groups the awarded athletes of one trophy: its name, a type string and the TrophyRanking entries
 * in list order. RaceRepository.getTrophies and RaceService.getTrophies deliver lists of these
 * inside TrophyResponse.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Awarded athletes of a trophy.
 */
public class Trophy implements Serializable {
    private String name;
    private String type;
    private ArrayList<TrophyRanking> ranking;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<TrophyRanking> getRanking() {
        return ranking;
    }

    public void setRanking(ArrayList<TrophyRanking> ranking) {
        this.ranking = ranking;
    }
}
