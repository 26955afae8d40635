/*
 * Holds a change-password reply, a status string and a list of field messages. It has no setters,
 * so only deserialization fills it.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

import java.util.List;

public class ChangePasswordResponse {

    private String status;
    private List<PasswordMessage> messages;

    public String getStatus() {
        return status;
    }

    public List<PasswordMessage> getMessages() {
        return messages;
    }
}
