/*
 * Represents a straight stretch between two LatLng points, with a distance and an end distance
 * given at construction. The distance and both points have setters, while endDistance can only be
 * set through the constructor.
 */
package com.allefen.core_copernico.model;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_copernico.util.LocationUtil;

import java.io.Serializable;

public class Section implements Serializable {
    private LatLng startPointLatLng;
    private LatLng endPointLatLng;
    private float distance;
    private float endDistance;

    public Section(LatLng startPointLatLng, LatLng endPointLatLng, float distance, float endDistance) {
        this.startPointLatLng = startPointLatLng;
        this.endPointLatLng = endPointLatLng;
        this.distance = distance;
        this.endDistance = endDistance;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public LatLng getEndPointLatLng() {
        return endPointLatLng;
    }

    public void setEndPointLatLng(LatLng endPointLatLng) {
        this.endPointLatLng = endPointLatLng;
    }

    public LatLng getStartPointLatLng() {
        return startPointLatLng;
    }

    public void setStartPointLatLng(LatLng startPointLatLng) {
        this.startPointLatLng = startPointLatLng;
    }

    public float getEndDistance() {
        return endDistance;
    }

    /**
     * Passes the start point, end point and athlete position, in that order, to
     * LocationUtil.getClosestPointBetweenPoints and returns its LatLng unchanged; this section's
     * own state does not change.
     */
    public LatLng getClosestPosition(LatLng athletePositionLatLng) {
        return LocationUtil.getClosestPointBetweenPoints(startPointLatLng, endPointLatLng, athletePositionLatLng);
    }
}
