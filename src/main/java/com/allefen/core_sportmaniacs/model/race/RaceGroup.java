/*
 * Holds the list entry of one race: slug, name, city and date.
 */
package com.allefen.core_sportmaniacs.model.race;

import java.io.Serializable;

/**
 * A race as listed in a group of races.
 */
public class RaceGroup implements Serializable {

    private String slug;
    private String name;
    private String city;
    /**
     * The date stays as received text; nothing here parses or checks it.
     */
    private String date;

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }
}
