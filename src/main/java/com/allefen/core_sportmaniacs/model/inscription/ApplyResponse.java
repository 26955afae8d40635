/*
 * Wraps an Apply with a status; isOk requires the exact string "ok".
 */
package com.allefen.core_sportmaniacs.model.inscription;

public class ApplyResponse {

    private String status;
    private Apply data;

    public boolean isOk() {
        return "ok".equals(status);
    }

    public Apply getData() {
        return data;
    }
}
