/*
 * Pairs a new password with its confirmation; with no getters, fields are reached by field-based
 * serialization.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class ChangePasswordCredentials {

    private String password;
    private String confirm;

    public ChangePasswordCredentials(String password, String confirm) {
        this.password = password;
        this.confirm = confirm;
    }
}
