/*
 * Holds one GPS fix of an athlete plus two values computed from it. The no-argument constructor
 * leaves coordinates at 0 and the timestamp null, so such an object is invalid until a timestamp
 * and position are set. The other constructor copies one Android fix field by field and leaves the
 * computed distance and average null. isValid is the check callers can use before relying on a
 * location.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Shared GPS location of an athlete (timestamp in epoch milliseconds); calculatedDistance (metres on the route) and calculatedAverage (metres per second) are computed on the device.
 */
public class Location implements Serializable {
    private double latitude;
    private double longitude;
    private double altitude;
    /**
     * Floats as given by Android; an Android fix reports speed in metres per second.
     */
    private float accuracy;
    private float speed;
    private Long timestamp;
    /**
     * Boxed, so null means not yet computed rather than zero metres.
     */
    private Double calculatedDistance;
    private Double calculatedAverage;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Double getCalculatedDistance() {
        return calculatedDistance;
    }

    public void setCalculatedDistance(Double calculatedDistance) {
        this.calculatedDistance = calculatedDistance;
    }

    public Double getCalculatedAverage() {
        return calculatedAverage;
    }

    public void setCalculatedAverage(Double calculatedAverage) {
        this.calculatedAverage = calculatedAverage;
    }

    public Location() {
    }

    /**
     * Location of a fix of the device.
     */
    public Location(android.location.Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.altitude = location.getAltitude();
        this.accuracy = location.getAccuracy();
        this.speed = location.getSpeed();
        // getTime returns a primitive long that is autoboxed here, so this constructor always sets
        // a non-null timestamp.
        this.timestamp = location.getTime();
    }

    /**
     * A location needs a time and a position.
     */
    public boolean isValid() {
        // Requires a timestamp and at least one non-zero coordinate: latitude 0 with longitude
        // 2.17 passes, while 0, 0 fails even with a timestamp.
        return timestamp != null && (latitude != 0 || longitude != 0);
    }
}
