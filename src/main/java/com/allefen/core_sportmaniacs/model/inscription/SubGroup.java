package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled block inside a page; fields lists the short names ("name" for "data[name]").
 */
public class SubGroup implements Serializable {

    private String help;
    private ArrayList<String> fields;

    public String getHelp() {
        return help;
    }

    public ArrayList<String> getFields() {
        return fields;
    }
}
