package com.allefen.core_virtual.model.race;

import java.io.Serializable;

/**
 * Copernico (live) side of a virtual race: the Copernico race slug.
 */
public class CVCopernico implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
