/*
 * Describes one inscription form input: its posted name, type, label, help, default value,
 * required flag and group. It also holds selectable options and the dependencies that control it.
 * Instances come from deserialization and are read only through getters.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One input of the inscription form (name as posted, e.g. "data[name]"), in the page of its group.
 */
public class Field implements Serializable {

    private String name;
    private String type;
    private String label;
    private String help;
    private String value;
    /**
     * Reads false when the value is absent.
     */
    private boolean required;
    private String group;
    /**
     * A LinkedHashMap keeps options in the order they were read, key to label.
     */
    private LinkedHashMap<String, String> options;
    /**
     * Each entry is built by FieldDependencyDeserializer, so its value list is never null.
     */
    private ArrayList<FieldDependency> dependencies;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getHelp() {
        return help;
    }

    public String getValue() {
        return value;
    }

    public boolean isRequired() {
        return required;
    }

    public String getGroup() {
        return group;
    }

    public LinkedHashMap<String, String> getOptions() {
        return options;
    }

    public ArrayList<FieldDependency> getDependencies() {
        return dependencies;
    }
}
