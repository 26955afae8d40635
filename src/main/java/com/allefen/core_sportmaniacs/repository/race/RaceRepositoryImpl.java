/*
 * Passes race lookups through to one data store: a race with its events, or an event's info, both
 * in a given language.
 */
package com.allefen.core_sportmaniacs.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.datastore.race.IRaceDataStore;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

public class RaceRepositoryImpl {

    private final IRaceDataStore cloud;

    public RaceRepositoryImpl(IRaceDataStore cloud) {
        this.cloud = cloud;
    }

    public void getRace(String raceId, String lang, DefaultCallback<RaceResponse> callback) {
        cloud.getRace(raceId, lang, callback);
    }

    /**
     * Looks up by event id, not race id, and returns RaceInfo from the shared commons model.
     */
    public void getEventInfo(String idEvent, String lang, DefaultCallback<RaceInfo> callback) {
        cloud.getEventInfo(idEvent, lang, callback);
    }
}
