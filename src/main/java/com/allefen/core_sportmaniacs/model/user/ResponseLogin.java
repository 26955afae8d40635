/*
 * Holds a login reply: a status, the logged-in user and per-field messages. The status is returned
 * raw, so callers compare it themselves.
 */
package com.allefen.core_sportmaniacs.model.user;

import com.allefen.core_sportmaniacs.model.FieldMessage;

import java.util.List;

public class ResponseLogin {

    private String status;
    private LoginData data;
    /**
     * Field messages, typically validation errors tied to form fields; may be null when there are
     * none.
     */
    private List<FieldMessage> fieldMessage;

    public String getStatus() {
        return status;
    }

    public LoginData getData() {
        return data;
    }

    public List<FieldMessage> getFieldMessage() {
        return fieldMessage;
    }

    /**
     * Wraps the user, which is null when the reply has no user.
     */
    public static class LoginData {
        private User user;

        public User getUser() {
            return user;
        }
    }
}
