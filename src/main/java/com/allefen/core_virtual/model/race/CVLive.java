/*
 * Serializable holder pairing a CVCopernico object with a URL string. CVRace reads this object,
 * and creates it when missing, to store its slug as the copernico id.
 */
package com.allefen.core_virtual.model.race;

import java.io.Serializable;

public class CVLive implements Serializable {

    private CVCopernico copernico;
    private String url;

    public CVCopernico getCopernico() {
        return copernico;
    }

    public void setCopernico(CVCopernico copernico) {
        this.copernico = copernico;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
