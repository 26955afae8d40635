/*
 * Groups the leaders of one category under its name; ranking is an ArrayList, so it keeps the
 * order it was filled in, and nothing here sorts it.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Leaders of a category.
 */
public class LeaderGroup implements Serializable {
    private String name;
    private ArrayList<Leader> ranking;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Leader> getRanking() {
        return ranking;
    }

    public void setRanking(ArrayList<Leader> ranking) {
        this.ranking = ranking;
    }
}
