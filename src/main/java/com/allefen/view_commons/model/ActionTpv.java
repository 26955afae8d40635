package com.allefen.view_commons.model;

import java.io.Serializable;

// Payment ("tpv") settings of an action binding; the payment gate is not implemented (ActivityActionBinding.checkTpv)
public class ActionTpv implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
