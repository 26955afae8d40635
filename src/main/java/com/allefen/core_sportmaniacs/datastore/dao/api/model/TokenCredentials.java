/*
 * Wraps one token string as a request body, with no getters.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class TokenCredentials {

    private String token;

    public TokenCredentials(String token) {
        this.token = token;
    }
}
