package com.allefen.view_live.util;

import com.allefen.core_copernico.model.Race;
import com.allefen.view_commons.model.AppAssets;

/**
 * State of the live session shared by the screens: the race and event being followed and the video playing.
 */
public class GlobalVariables {

    /** slug of the race */
    public static String race = "";
    /** name of the selected event */
    public static String event = "";
    /** position of the selected event in the race's events */
    public static int posEvent = 0;
    public static String hashtag = "";
    public static AppAssets appAssets;

    public static String videoId;
    public static String videoUrl;
    public static int videoPos = 0;

    /**
     * Selects a race and its event at position posEvent.
     */
    public static void setRace(Race race, int posEvent) {
        if (race == null || race.getDataRace() == null) {
            return;
        }
        GlobalVariables.race = race.getDataRace().getId();
        GlobalVariables.posEvent = posEvent;
        GlobalVariables.event = race.getDataRace().getEvents() != null && race.getDataRace().getEvents().size() > posEvent
                ? race.getDataRace().getEvents().get(posEvent).getName() : "";
    }
}
