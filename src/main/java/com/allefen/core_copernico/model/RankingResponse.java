/*
 * Holds one page of Ranking entries under data, as returned by RankingRepository. RaceRepository
 * uses a same-named class from another package.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Page of a ranking.
 */
public class RankingResponse implements Serializable {
    private ArrayList<Ranking> data;

    public ArrayList<Ranking> getData() {
        return data;
    }

    public void setData(ArrayList<Ranking> data) {
        this.data = data;
    }
}
