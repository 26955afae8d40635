package com.allefen.core_virtual.model.race;

import java.io.Serializable;

/**
 * Holds the entry form read from the "virtual-race" key of a race.
 */
public class CVVirtualRace implements Serializable {

    private CVForm form;

    public CVForm getForm() {
        return form;
    }

    public void setForm(CVForm form) {
        this.form = form;
    }
}
