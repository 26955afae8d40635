/*
 * Wraps a form validation result together with its status.
 */
package com.allefen.core_sportmaniacs.model.inscription;

public class PriceDataResponse {

    private String status;
    private PriceData data;

    /**
     * True only for exactly "ok"; a null status, "OK" or any other value gives false.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public PriceData getData() {
        return data;
    }
}
