/*
 * Holds a status string, which has no getter here.
 */
package com.allefen.core_sportmaniacs.model;

public class LeadResponse {

    private String status;
}
