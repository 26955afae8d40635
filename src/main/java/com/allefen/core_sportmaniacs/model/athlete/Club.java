package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

/**
 * A club of an event with its number of athletes.
 */
public class Club implements Serializable {

    private String name;
    private Integer count;

    public Club() {
    }

    public Club(String name, Integer count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public Integer getCount() {
        return count;
    }
}
