/*
 * A split's id and name; only the name is exposed.
 */
package com.allefen.core_sportmaniacs.model;

import java.io.Serializable;

public class Split implements Serializable {

    private String id;
    private String name;

    public String getName() {
        return name;
    }
}
