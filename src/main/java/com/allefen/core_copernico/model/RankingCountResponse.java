package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Number of athletes of a ranking.
 */
public class RankingCountResponse implements Serializable {
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
