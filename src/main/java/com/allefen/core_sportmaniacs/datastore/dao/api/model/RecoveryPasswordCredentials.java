/*
 * Pairs an email with a url for a password recovery request; no getters.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class RecoveryPasswordCredentials {

    private String email;
    private String url;

    public RecoveryPasswordCredentials(String email, String url) {
        this.email = email;
        this.url = url;
    }
}
