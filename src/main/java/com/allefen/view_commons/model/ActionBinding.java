/*
 * Serializable holder grouping a carrier string, a list of lead strings, a TPV action and a list
 * of ActionDescriptor entries, with no logic beyond accessors.
 */
package com.allefen.view_commons.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Its field names carrier, leads and tpv match the BIND_ values declared in ActionDescriptor.
 */
public class ActionBinding implements Serializable {
    private String carrier;
    private ArrayList<String> leads;
    private ActionTpv tpv;
    private ArrayList<ActionDescriptor> actions;

    public ArrayList<String> getLeads() {
        return leads;
    }

    public void setLeads(ArrayList<String> leads) {
        this.leads = leads;
    }

    public ActionTpv getTpv() {
        return tpv;
    }

    public void setTpv(ActionTpv tpv) {
        this.tpv = tpv;
    }

    public ArrayList<ActionDescriptor> getActions() {
        return actions;
    }

    public void setActions(ArrayList<ActionDescriptor> actions) {
        this.actions = actions;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }
}
