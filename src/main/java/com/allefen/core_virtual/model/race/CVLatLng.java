/*
 * Serializable route point with latitude and longitude held as boxed Float, so either may be null;
 * the empty constructor leaves both null.
 */
package com.allefen.core_virtual.model.race;

import java.io.Serializable;

/**
 * A point of a route.
 */
public class CVLatLng implements Serializable {

    private Float lat;
    private Float lng;

    public CVLatLng() {
    }

    public CVLatLng(Float lat, Float lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public Float getLng() {
        return lng;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }
}
