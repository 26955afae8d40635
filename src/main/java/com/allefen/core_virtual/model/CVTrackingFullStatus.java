/*
 * Serializable holder for the state of one tracking session. It only stores what its setters
 * receive and derives nothing itself.
 */
package com.allefen.core_virtual.model;

import android.location.Location;

import com.allefen.core_virtual.model.race.CVLatLng;

import java.io.Serializable;

public class CVTrackingFullStatus implements Serializable {
    private CVTrackingStatus status;
    private Location location;
    private long utc_time_start;
    private double distanceTraveled;
    private long pointsCleared;
    private CVLatLng lastPos;

    private double pace100m;

    public CVTrackingStatus getStatus() {
        return status;
    }

    public void setStatus(CVTrackingStatus status) {
        this.status = status;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public long getUtc_time_start() {
        return utc_time_start;
    }

    public void setUtc_time_start(long utc_time_start) {
        this.utc_time_start = utc_time_start;
    }

    public double getDistanceTraveled() {
        return distanceTraveled;
    }

    public void setDistanceTraveled(double distanceTraveled) {
        this.distanceTraveled = distanceTraveled;
    }

    public double getPace100m() {
        return pace100m;
    }

    public void setPace100m(double pace100m) {
        this.pace100m = pace100m;
    }

    /**
     * Writes the field that getLastPos reads back; the setter and getter names differ, but they
     * share this one value.
     */
    public void setLastGoodLocation(CVLatLng last) {
        lastPos = last;
    }

    public CVLatLng getLastPos() {
        return lastPos;
    }

    /**
     * Read back through getPointsCleared even though the names differ.
     */
    public void setMapPointsCleared(long cleared) {
        pointsCleared = cleared;
    }

    public long getPointsCleared() {
        return pointsCleared;
    }
}
