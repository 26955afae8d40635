package com.allefen.core_copernico.handler.athleteLocation;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Section;

/**
 * Estimates where an athlete is on the route (prediction from the split times, refined by the
 * athlete's shared GPS) and tells the listeners when it changes.
 */
public interface IAthleteLocationHandler {

    void subscribeAthlete(String athleteId, AthleteLocationListener athleteLocationListener);

    void unsubscribeAthlete(String athleteId, AthleteLocationListener athleteLocationListener);

    void obtainCalculatedDistance(String athleteId, String eventName, DefaultCallback<Double> callback);

    void setOnSectionListener(OnSectionListener callback);

    void configure(Race race, int dataAthleteEventIndex);

    double getSpeedBasedOnSplits(DataAthlete dataAthlete, String currentSplit);

    interface AthleteLocationListener {
        void onUpdate(String athleteId);
    }

    interface OnSectionListener {
        int getSectionsCount();

        Section getSection(int section);
    }
}
