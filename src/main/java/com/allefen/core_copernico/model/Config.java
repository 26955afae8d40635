/*
 * Holds the race's search settings as a list of Search entries; the list is null until set, and no
 * default is supplied.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of a race.
 */
public class Config implements Serializable {
    private ArrayList<Search> search;

    public ArrayList<Search> getSearch() {
        return search;
    }

    public void setSearch(ArrayList<Search> search) {
        this.search = search;
    }
}
