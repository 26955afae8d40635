/*
 * Describes one timing point of an event: its label, a type string, its place in the split order,
 * a physical location, coordinates, two display flags and an optional video. The boxed fields
 * (order, lat, lng, hideInMap, videoRepeat, video) can be null when the source omits them.
 * someDistance is a primitive and falls back to 0 instead.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Timing point of an event; someDistance is its distance from the start in metres.
 */
public class Split implements Serializable {
    private String name;
    private String type;
    private Integer order;
    /**
     * Primitive double, so a split with no distance reads as 0 metres, the same value as a split
     * placed at the start.
     */
    private double someDistance;
    private String physicalLocation;
    /**
     * Boxed, so null lat or lng means the split carries no coordinates of its own; check both
     * before building a map position.
     */
    private Double lat;
    private Double lng;
    /**
     * Boolean wrappers: null is distinct from false, and unboxing a null one into a boolean throws
     * a NullPointerException.
     */
    private Boolean hideInMap;
    private Boolean videoRepeat;
    /**
     * Video linked to this split, or null when none is set.
     */
    private Video video;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public double getSomeDistance() {
        return someDistance;
    }

    public void setSomeDistance(double someDistance) {
        this.someDistance = someDistance;
    }

    public String getPhysicalLocation() {
        return physicalLocation;
    }

    public void setPhysicalLocation(String physicalLocation) {
        this.physicalLocation = physicalLocation;
    }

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

    public Boolean getHideInMap() {
        return hideInMap;
    }

    public void setHideInMap(Boolean hideInMap) {
        this.hideInMap = hideInMap;
    }

    public Boolean getVideoRepeat() {
        return videoRepeat;
    }

    public void setVideoRepeat(Boolean videoRepeat) {
        this.videoRepeat = videoRepeat;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
