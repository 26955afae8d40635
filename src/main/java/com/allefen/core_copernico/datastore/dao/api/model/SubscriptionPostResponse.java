/*
 * Carries the id of a new subscription as a string in its data field, null until set.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

import java.io.Serializable;

/**
 * Id of a new subscription.
 */
public class SubscriptionPostResponse implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
