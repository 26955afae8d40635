package com.allefen.core_virtual.model.race;

import java.io.Serializable;

/**
 * A category of an event, as the race catalogue sends it.
 */
public class CVEventCategory implements Serializable {

    private String id;
    private String name;
}
