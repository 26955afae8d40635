/*
 * Carries the payload of a push notification. type says what the notification is about, and the
 * other fields hold the ids or links needed to open its target: race, event, athlete, split,
 * photo, url or video. Every field is a plain string and is null when the payload lacks it, so a
 * handler should check the fields that its type needs.
 */
package com.allefen.core_copernico.model.notification;

import java.io.Serializable;

/**
 * Data of a push notification: what it is about (type) and where to go.
 */
public class NotificationData implements Serializable {
    private String type;
    private String race;
    private String event;
    private String athlete;
    private String split;
    private String photo;
    private String url;
    private String video;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getAthlete() {
        return athlete;
    }

    public void setAthlete(String athlete) {
        this.athlete = athlete;
    }

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
