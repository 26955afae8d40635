/*
 * Plain model of one race photo: its id, two image references, the uploader's id and name, the
 * upload time and an optional position. It has no logic, and every field is an object type that
 * can be null.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Photo of a race; created is the upload time in epoch seconds.
 */
public class Photo implements Serializable {
    private String id;
    private String original;
    private String thumbnail;
    private String user_id;
    private String user_name;
    /**
     * Epoch seconds held as a string: it must be parsed, and multiplied by 1000 for APIs that take
     * milliseconds, so "1000" becomes 1000000 ms.
     */
    private String created;
    /**
     * Boxed Doubles, unlike the primitive coordinates of Location, so null can mean the photo has
     * no position.
     */
    private Double latitude;
    private Double longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
