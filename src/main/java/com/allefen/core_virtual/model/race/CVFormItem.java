/*
 * A serializable bean for one field of a form, with a type, a name and a Translatable label, each
 * with a getter and a setter.
 */
package com.allefen.core_virtual.model.race;

import com.allefen.core_commons.base.model.Translatable;

import java.io.Serializable;

/**
 * A field of the identification form of a virtual race.
 */
public class CVFormItem implements Serializable {

    /**
     * type is kept as free text; nothing here limits which values it can take.
     */
    private String type;
    private String name;
    private Translatable label;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Translatable getLabel() {
        return label;
    }

    public void setLabel(Translatable label) {
        this.label = label;
    }
}
