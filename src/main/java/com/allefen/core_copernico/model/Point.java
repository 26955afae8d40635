/*
 * Holds one route point as boxed latitude, longitude and altitude. Any of the three may be null
 * when absent, instead of defaulting to zero.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Point of a route.
 */
public class Point implements Serializable {
    private Double lat;
    private Double lng;
    private Double altitude;

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }
}
