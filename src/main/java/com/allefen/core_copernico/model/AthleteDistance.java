package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Distance run by the athlete wearing a chip, in kilometres.
 */
public class AthleteDistance implements Serializable {
    private Long data;

    public Long getData() {
        return data;
    }

    public void setData(Long data) {
        this.data = data;
    }
}
