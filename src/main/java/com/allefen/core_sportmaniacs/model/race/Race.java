/*
 * Describes a race: its slug, name, events and an optional third-party photo service.
 */
package com.allefen.core_sportmaniacs.model.race;

import java.io.Serializable;
import java.util.ArrayList;

public class Race implements Serializable {

    private String slug;
    private String name;
    /**
     * May be null if the race has no events listed; callers should check before iterating.
     */
    private ArrayList<Event> events;
    /**
     * Null when the race has none; its static formatUrl fills the athlete placeholders.
     */
    private ExternalAthletePhotoService externalAthletePhotoService;

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public ExternalAthletePhotoService getExternalAthletePhotoService() {
        return externalAthletePhotoService;
    }
}
