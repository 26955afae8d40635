package com.allefen.core_sportmaniacs.model.ranking;

/**
 * Time (ms) of the last change of an event's rankings.
 */
public class RankingModificationResponse {

    private Long data;

    public Long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
