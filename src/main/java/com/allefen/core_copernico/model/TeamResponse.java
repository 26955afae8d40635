/*
 * Holds one page of Team rows under data, the result type of RankingRepository.getTeamAthletes.
 * The list stays null until set.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Page of a team classification.
 */
public class TeamResponse implements Serializable {
    private ArrayList<Team> data;

    public ArrayList<Team> getData() {
        return data;
    }

    public void setData(ArrayList<Team> data) {
        this.data = data;
    }
}
