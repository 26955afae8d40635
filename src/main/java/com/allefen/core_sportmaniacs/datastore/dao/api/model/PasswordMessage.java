/*
 * Holds one message about a form field. Only the message text is exposed.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class PasswordMessage {

    private String field;
    private String message;

    public String getMessage() {
        return message;
    }
}
