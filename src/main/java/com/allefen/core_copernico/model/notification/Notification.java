/*
 * Carries only the title and body text of one push notification as plain strings. Both stay null
 * until set, and no formatting or length checks are applied.
 */
package com.allefen.core_copernico.model.notification;

import java.io.Serializable;

/**
 * Title and body of a push notification.
 */
public class Notification implements Serializable {
    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
