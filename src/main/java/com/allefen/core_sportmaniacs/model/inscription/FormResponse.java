/*
 * Wraps a fetched inscription form together with a status string.
 */
package com.allefen.core_sportmaniacs.model.inscription;

public class FormResponse {

    private String status;
    private Form data;

    public Form getData() {
        return data;
    }
}
