package com.allefen.core_sportmaniacs.model;

import java.io.Serializable;

/**
 * A ranking filter: key "" = all, "gender_x" = a gender, otherwise a category id; value = its label.
 */
public class Category implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
