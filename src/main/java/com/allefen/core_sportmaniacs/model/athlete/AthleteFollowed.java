/*
 * Holds the bib of a followed athlete. It is set once at construction and has no setter.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

public class AthleteFollowed implements Serializable {

    private String dorsal;

    public AthleteFollowed(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getDorsal() {
        return dorsal;
    }
}
