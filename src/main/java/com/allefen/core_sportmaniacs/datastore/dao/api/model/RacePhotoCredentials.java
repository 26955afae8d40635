/*
 * Carries the body for uploading a race photo. Every value is set once in the constructor, and
 * with no getters the fields are read only by serialization.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class RacePhotoCredentials {

    private String type;
    private String image;
    private String race;
    private String event;
    /**
     * Latitude and longitude are boxed Float, so a photo without a location can pass null.
     */
    private Float latitude;
    private Float longitude;
    private String data;

    public RacePhotoCredentials(String type, String image, String race, String event, Float latitude, Float longitude, String data) {
        this.type = type;
        this.image = image;
        this.race = race;
        this.event = event;
        this.latitude = latitude;
        this.longitude = longitude;
        this.data = data;
    }
}
