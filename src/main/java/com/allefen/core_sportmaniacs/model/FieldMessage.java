/*
 * Pairs a form field name with a message; no setters, only getters.
 */
package com.allefen.core_sportmaniacs.model;

public class FieldMessage {

    private String field;
    private String message;

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }
}
