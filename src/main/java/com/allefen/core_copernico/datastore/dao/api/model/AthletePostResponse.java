package com.allefen.core_copernico.datastore.dao.api.model;

import java.io.Serializable;

/**
 * Answer to linking an athlete to a user.
 */
public class AthletePostResponse implements Serializable {
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
