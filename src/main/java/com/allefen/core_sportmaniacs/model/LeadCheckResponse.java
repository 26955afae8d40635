/*
 * Status plus a Boolean answer; data is a wrapper and may be null.
 */
package com.allefen.core_sportmaniacs.model;

public class LeadCheckResponse {

    private String status;
    private Boolean data;

    public Boolean getData() {
        return data;
    }
}
