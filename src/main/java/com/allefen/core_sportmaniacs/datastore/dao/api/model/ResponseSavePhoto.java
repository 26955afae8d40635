/*
 * Holds a save-photo reply, a status and a data string. It has no setters, so only deserialization
 * fills it.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class ResponseSavePhoto {

    private String status;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
