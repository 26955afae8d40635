/*
 * Wraps an event's ranking data with a status string.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

public class RankingResponse implements Serializable {

    private String status;
    private RankingData data;

    /**
     * True only for the exact status "ok".
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public RankingData getData() {
        return data;
    }
}
