/*
 * Describes a video of a race by id, name, stream URL and a visibility flag. Split links one of
 * these to a timing point.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Video (live stream) of a race.
 */
public class Video implements Serializable {
    private String id;
    private String name;
    private String url;
    /**
     * Boxed, so null means visibility was not given; unboxing it directly would throw.
     */
    private Boolean visible;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }
}
