/*
 * Holds one recorded position sample (latitude, longitude, elevation, timestamp, accuracy and
 * battery level) and converts it to and from a semicolon-separated line. A sample is built from an
 * Android Location, from explicit values, or by parsing a line that toString produced. Because of
 * that last path, toString and the String constructor must keep the same six fields in the same
 * order.
 */
package com.allefen.core_virtual.model.tracking;

import android.location.Location;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class CVTrackItem implements Serializable {
    private double lat;
    private double lon;
    private double elevation;
    private long utc_time;
    private double accuracy;
    private int battery;

    public CVTrackItem(){}

    /**
     * Leaves battery at its default of 0, so a sample built here serializes with a trailing ";0".
     */
    public CVTrackItem(double lat, double lon, double elevation, long utc_time, double accuracy){
        this.lat = lat;
        this.lon = lon;
        this.elevation = elevation;
        this.utc_time = utc_time;
        this.accuracy = accuracy;
    }

    public CVTrackItem(Location location, int battery){
        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
        this.elevation = location.getAltitude();
        this.utc_time = location.getTime();
        // getAccuracy returns a float, which is widened here to double.
        this.accuracy = location.getAccuracy();
        this.battery = battery;
    }

    // To parse the track of persistence format
    public CVTrackItem(String itemTrack){
        // Expects the six fields that toString writes, in the same order. Fewer than six throws
        // ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
        String[] itemArr = itemTrack.split(";");
        this.lat = Double.parseDouble(itemArr[0]);
        this.lon = Double.parseDouble(itemArr[1]);
        this.elevation = Double.parseDouble(itemArr[2]);
        this.utc_time = Long.parseLong(itemArr[3]);
        this.accuracy = Double.parseDouble(itemArr[4]);
        this.battery = Integer.parseInt(itemArr[5]);
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getElevation() {
        return elevation;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public long getUtc_time() {
        return utc_time;
    }

    public void setUtc_time(long utc_time) {
        this.utc_time = utc_time;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    // The persistence format
    @NonNull
    @Override
    public String toString() {
        // Example: lat 40.5, lon -3.7, elevation 650.0, time 1000, accuracy 5.0 and battery 80
        // give "40.5;-3.7;650.0;1000;5.0;80", which the String constructor reads back field for
        // field.
        return lat + ";" + lon + ";" + elevation + ";" + utc_time + ";" + accuracy + ";" + battery;
    }
}
